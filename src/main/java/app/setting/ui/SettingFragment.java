/*
 * Shows the settings screen: a list of setting rows with sticky headers, built from the stored
 * profile and scooters, plus an overlay with a recommendation code and its barcode. In the
 * fragment lifecycle onAttach runs before onCreateView, which matters because initViews reads the
 * ConfigStore that onAttach sets. setRecommendationCode and showQrCode work only after
 * onCreateView has found their views. The shared MainController, fetched in onCreateView, is used
 * again in onResume and onStop to adjust the main screen's bars and loading view.
 */
package app.setting.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kodmap.library.kmrecyclerviewstickyheader.KmHeaderItemDecoration;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.R;
import com.lansaro.scooter.Setting.Model.SettingVO;

import java.util.List;

public class SettingFragment extends Fragment {
    private MainActivity activity;
    private ConfigStore configStore;

    private TextView closeButton, recommendationCodeText;
    private ImageView barcodeImage;
    private LinearLayoutManager layoutManager;
    private RecyclerView settingRecyclerView;
    private SettingAdapter settingAdapter;
    private List<SettingVO> settingList;
    private MainController mainController;
    private RelativeLayout qrCodeLayout;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so one has to
     * exist.
     */
    public SettingFragment() {
        Log.i("INFO", "HomeFragment non-parameter constructor");
    }

    public static SettingFragment newInstance(String param) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        // Values in the arguments Bundle are kept when the system re-creates the fragment, unlike
        // constructor parameters.
        args.putString("arg", param);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        ProfileVO profileVo = configStore.getProfile();
        List<ScooterVO> scooters = configStore.getScooters();

        settingList = DataHelper.buildSettingItems(activity, profileVo, scooters);

        settingAdapter = new SettingAdapter(activity, settingList, this, new SettingDiffCallback());
        layoutManager = new LinearLayoutManager(activity);

        settingRecyclerView = view.findViewById(R.id.settingRecyclerView);
        settingRecyclerView.setLayoutManager(layoutManager);
        settingRecyclerView.setAdapter(settingAdapter);
        // The sticky-header decoration takes the adapter, so the adapter has to be built first.
        settingRecyclerView.addItemDecoration(new KmHeaderItemDecoration(settingAdapter));
        settingAdapter.setSettings(settingList);

        qrCodeLayout = view.findViewById(R.id.rLayoutQrcode);
        barcodeImage = view.findViewById(R.id.ivBarcode);
        closeButton = view.findViewById(R.id.tvClose);
        recommendationCodeText = view.findViewById(R.id.tvRecommendationCode);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close label only hides the overlay; the code and barcode stay set for the
                // next showQrCode.
                qrCodeLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // getLoadingView can return null, which the check allows for; otherwise the loading view
        // is hidden whenever this fragment stops.
        if(mainController.getLoadingView() != null) mainController.getLoadingView().setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity is not a MainActivity.
        this.activity = (MainActivity) context;
        this.configStore = ConfigStore.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        initViews(view);
        mainController = MainController.getInstance(getActivity());
        activity.sendMessage(130);

        return view;
    }

    public void setRecommendationCode(String recommendationCode){
        // Calling this before onCreateView leaves recommendationCodeText and barcodeImage null and
        // throws NullPointerException.
        recommendationCodeText.setText(recommendationCode);
        Bitmap bitmap = DataHelper.generateBarcode(getActivity(), recommendationCode);
        barcodeImage.setImageBitmap(bitmap);
    }

    public void showQrCode() {
        qrCodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the screen resumes it hides the bottom navigation and shows the toolbar.
        mainController.getBottomNav().setVisibility(View.GONE);
        mainController.getToolbar().setVisibility(View.VISIBLE);

    }

}
