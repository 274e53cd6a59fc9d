/*
 * Shows the scooter's maintenance history as an expandable list. onAttach keeps the host as a
 * MainActivity, and onCreateView stores the inflater, sets up a vertical RecyclerView with
 * dividers and starts a worker thread. That thread builds the display items from
 * MaintenanceHistoryLoader, headed by a row of localized column titles, and hands them to a new
 * MaintenanceAdapter on the UI thread. onResume and onStop both hide the bottom navigation, and
 * onResume also shows the toolbar.
 */
package app.maintenance.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.Maintenance.Model.MaintenanceDetailVO;
import com.lansaro.scooter.Maintenance.Model.MaintenanceHistoryVO;
import com.lansaro.scooter.Maintenance.Model.MaintenanceVO;
import com.lansaro.scooter.R;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceFragment extends Fragment {
    /**
     * Set in onAttach; the worker thread uses it for strings, for the history request and for
     * posting back to the UI thread.
     */
    private MainActivity activity;
    private LayoutInflater inflater;
    private MainController mainController;
    private MaintenanceAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public MaintenanceFragment() {
        super();
        Log.i("INFO", "MaintenanceFragment non-parameter constructor");
    }

    private List<MaintenanceVO> buildMaintenanceItems() {
        List<MaintenanceVO> maintenanceItems = new ArrayList();
        MaintenanceHistoryLoader historyLoader = new MaintenanceHistoryLoader();
        // Runs a blocking network fetch on the calling thread (a worker thread, see
        // initRecyclerView); returns null when the account has no scooter or the request fails,
        // which leaves only the header.
        List<MaintenanceHistoryVO> maintenanceHistoryVOList = historyLoader.loadHistory(activity);

        // The header uses the three-argument constructor with the column titles, so the adapter
        // can style position 0 as the heading.
        MaintenanceVO headerItem = new MaintenanceVO(activity.getString(R.string.maintenance_Date), activity.getString(R.string.maintenance_Store), activity.getString(R.string.maintenance_Mileage));
        maintenanceItems.add(headerItem);

        if (maintenanceHistoryVOList != null) {
            for (MaintenanceHistoryVO historyVO : maintenanceHistoryVOList) {
                String itemDetail = "";
                for (MaintenanceDetailVO detailVO : historyVO.getDetail()) {
                    itemDetail += detailVO.getPart_title();
                    itemDetail += "\n";
                }
                // Cuts the trailing "\n" from the joined string, which is each title followed by
                // "\n". Example: "A\nB\n" becomes "A\nB". A history entry with no details keeps
                // the empty string.
                if (!itemDetail.isEmpty()) itemDetail = itemDetail.substring(0, itemDetail.length() - 1);
                // Each history entry becomes one row: created_at as the date, rid as the store
                // text, milage with a " km" suffix (a milage of 1500 shows as "1500 km") and the
                // joined part titles as the detail.
                MaintenanceVO maintenanceItem= new MaintenanceVO(
                        historyVO.getCreated_at(),
                        historyVO.getRid(),
                        historyVO.getMilage() + " km",
                        itemDetail);

                maintenanceItems.add(maintenanceItem);
            }
        }
        return maintenanceItems;
    }

    public static MaintenanceFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("arg", text);
        MaintenanceFragment fragment = new MaintenanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initRecyclerView(View view) {
        this.recyclerView = view.findViewById(R.id.maintenanceRecyclerView);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL));
        // The inflater field must already be set, so onCreateView assigns it before this runs.
        // The records are fetched on a worker thread and the list is set on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MaintenanceVO> maintenanceItems = buildMaintenanceItems();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is created only here, once the records are ready, so the
                        // list stays empty until the fetch returns.
                        adapter = new MaintenanceAdapter(inflater, maintenanceItems);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The controller may have no bottom navigation, so it is checked before hiding.
        if (mainController.getBottomNav() != null)
            mainController.getBottomNav().setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_maintenance, container, false);
        this.initRecyclerView(view);
        // Assigned after initRecyclerView, which does not use it; onStop and onResume do.
        this.mainController = MainController.getInstance(this.getActivity());
        activity.sendMessage(130);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The maintenance screen keeps the bottom navigation hidden and the toolbar shown while it
        // is in front.
        this.mainController.getBottomNav().setVisibility(View.GONE);
        this.mainController.getToolbar().setVisibility(View.VISIBLE);
    }
}
