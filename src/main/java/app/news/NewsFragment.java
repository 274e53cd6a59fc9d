package app.news;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists ads for the logged-in account. The list is fetched again each time the fragment resumes.
 */
public class NewsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    private MainController mainController;

    /**
     * This list is replaced by the loader's result, which can be null. The adapter handles a null
     * list as zero items.
     */
    private List<AdsVO> ads = new ArrayList<>();
    public NewsFragment() {
        Log.i("INFO", "HomeFragment non-parameter constructor");
    }

    public static NewsFragment newInstance(String param1) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg", param1);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRecyclerView(){
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // getActivity() must return the host here, since onCreateView runs only while the fragment is
        // attached.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadAds(){
        final NewsLoader loader = new NewsLoader();
        final Activity activity = getActivity();

        // Waits for the network result on a worker thread and sets the list on the UI thread, so
        // the UI is not held during the request. A null result means no items.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AdsVO> result = loader.fetchAds(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ads = result;
                        // A new adapter is set on every resume instead of updating the old
                        // one, which drops the scroll position.
                        adapter = new NewsAdapter(activity,ads);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }




    @Override
    public void onStop() {
        super.onStop();
        if (mainController.getLoadingView() != null)
            mainController.getLoadingView().setVisibility(View.GONE);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        initRecyclerView();
        // This must be set in onCreateView, because onStop and onResume use mainController and would fail on
        // null before the view exists.
        mainController = MainController.getInstance(getActivity());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        ads = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAds();
        mainController.getBottomNav().setVisibility(View.GONE);
        mainController.getToolbar().setVisibility(View.VISIBLE);
    }
}
