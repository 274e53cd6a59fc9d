/*
 * Drives the home screen: an ad carousel, the mileage, the pair and find-scooter buttons, and a
 * swipe-to-refresh list of battery and scooter-control rows fed to ControlAdapter. The lifecycle
 * order matters. onAttach gets the activity, config store and screen width and registers the
 * broadcast receiver, onCreateView gets the controller singletons and builds the views, and
 * onDestroy unregisters. A first swipe starts a PollTask on a new Timer, and a swipe while
 * refreshing resets the session and adds a StatusTimeoutTask to that same Timer. Broadcasts update
 * ads, battery, mileage and status, and stopTimers or onStop end refreshing and cancel the Timer.
 */
package app.home.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.AppStateRouter;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Home.Model.ControlUIVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.Main.Model.BatcapVO;
import com.lansaro.scooter.R;
import com.synnapps.carouselview.CarouselView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {
    private ImageView pairButton;
    private ImageView findScooterButton;
    private ImageView configButton;
    private CarouselView carouselView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView controlList;
    private ControlAdapter adapter;
    private HomeReceiver receiver;

    /**
     * True from the first swipe until stopTimers, onStop or onCreateView clears it. While it is
     * true, timer is live and status broadcasts redraw the control rows.
     */
    private boolean isRefreshing;
    private int screenWidth;
    private MainActivity mainActivity;
    private MainController mainController;
    private AccountStatus appState;
    private AppStateRouter connectionStore;
    private ConfigStore dataStore;
    /**
     * Empty means no status has been received since the view was created or the session was reset.
     * Other values come only from GetScooterStatus broadcasts.
     */
    private String scooterStatus;
    private RelativeLayout mileageLayout;
    private TextView mileageText;

    private List<Bitmap> adBitmaps;
    private List<String> adLinks = new ArrayList<>();
    /**
     * The one list submitted to the adapter in bindViews. resetBatteryItems, showScooterStatus and
     * showNotConnected clear and refill it, then notify the adapter.
     */
    private List<ControlUIVO> controlItems = new ArrayList<>();

    private PollTask pollTask;
    /**
     * Shared by PollTask and StatusTimeoutTask. A cancelled Timer cannot take new tasks, so the
     * first swipe after refreshing stops creates a fresh one.
     */
    private Timer timer;
    private StatusTimeoutTask timeoutTask;

    public HomeFragment() {
        Log.i("INFO", "HomeFragment non-parameter constructor");
    }

    /**
     * Reads the default display's width in pixels, which sizes the refresh layout.
     */
    private int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    /**
     * Stop timers and reset UI.
     */
    private void stopTimers() {
        isRefreshing = false;
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Shrinks the list back to the battery row alone.
        resetBatteryItems();
    }

    /**
     * New Instance.
     *
     * @param arg Argument.
     * @return Fragment.
     */
    public static HomeFragment newInstance(String arg) {
        Bundle args = new Bundle();
        args.putString("arg", arg);

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Register Receiver.
     */
    private void registerHomeReceiver() {
        IntentFilter homepageAdsFilter = new IntentFilter("INNER_BROADCAST_UPDATE_HOMEPAGEADS");

        receiver = new HomeReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The receiver stays
        // registered until onDestroy.
        getActivity().registerReceiver(receiver, homepageAdsFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Init all views.
     *
     * @param v RootView.
     */
    private void bindViews(View v) {
        mileageLayout = v.findViewById(R.id.rLayoutMileage);
        mileageText = v.findViewById(R.id.tvHomeMileage);
        String mileageValue = dataStore.getMileage();
        // Mileage shows only when the store has a value and the pair state is exactly 1.
        if ((mileageValue != null) && (dataStore.getPairState() == 1)) {
            mileageLayout.setVisibility(View.VISIBLE);
            mileageText.setText("" + mileageValue);
        } else {
            mileageLayout.setVisibility(View.GONE);
        }

        // getActivity is the MainActivity that ControlAdapter casts the context to.
        adapter = ControlAdapter.create(getActivity());
        controlList = v.findViewById(R.id.recycleControlItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        controlList.setLayoutManager(layoutManager);
        controlList.setAdapter(adapter);
        controlList.addOnScrollListener(new ScrollListener(layoutManager) {
            @Override
            public void onScrolledDown() {
                // Any scroll event with a vertical delta above 10 pixels ends refreshing and drops
                // the list back to the battery row.
                stopTimers();
            }
        });

        refreshLayout = v.findViewById(R.id.swipeControlItem);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Second swipe while polling. It restarts the session, clears the known status and
                // lets StatusTimeoutTask decide whether to fall back to the not-connected row.
                if (isRefreshing) {
                    mainActivity.sendMessage(130);
                    mainActivity.resetSession(true);
                    scooterStatus = "";

                    timeoutTask = new StatusTimeoutTask();
                    // Runs on the session's Timer beside the poll task, so stopTimers and onStop
                    // cancel both with it.
                    timer.scheduleAtFixedRate(timeoutTask, 0, 1000);
                } else {
                    // First swipe. It polls once a second and at once shows either the
                    // not-connected row or the last known status.
                    isRefreshing = true;

                    pollTask = new PollTask(mainActivity);
                    timer = new Timer();
                    timer.scheduleAtFixedRate(pollTask, 0, 1000);

                    if ("".equals(scooterStatus)) {
                        showNotConnected();
                    } else {
                        showScooterStatus();
                    }
                }
            }
        });

        carouselView = v.findViewById(R.id.carouselView);
        carouselView.setSlideInterval(5000);
        carouselView.setPageTransformInterval(1000);

        List<AdsVO> adsList = dataStore.getAds();
        // Pictures are decoded in list order, so adBitmaps and adLinks line up index for index
        // with the ads.
        if (adsList != null) {
            // Build a bitmap for each ad picture.
            adBitmaps = new ArrayList<>();
            adLinks = new ArrayList<>();
            for (AdsVO ads : adsList) {
                adBitmaps.add(DataHelper.decodeBitmap(ads.getBsNewsPic()));
                adLinks.add(ads.getLink());
            }
            carouselView.setPageCount(adsList.size());
            carouselView.setViewListener(new AdViewListener(getActivity(), adBitmaps, adLinks));
        } else {
            // Without stored ads, the carousel shows five pages, the size of AdViewListener's
            // placeholder table.
            carouselView.setPageCount(5);
            carouselView.setViewListener(new AdViewListener(getActivity()));
        }

        pairButton = v.findViewById(R.id.ivBlePair);
        findScooterButton = v.findViewById(R.id.btnFindScooter);
        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainController.openScooterPage();
            }
        });

        final int pairState = dataStore.getPairState();
        final BatcapVO batcap = dataStore.getBatcap();
        final ScooterVO scooterVO = dataStore.getCurrentScooter();

        // A pair state of 0 is turned into -1 after the repair-again dialog is shown, so the dialog
        // shows only once.
        if ((batcap == null) || (pairState == -1) || (pairState == 0)) {
            if (pairState == 0) {
                connectionStore.showRepairAgainDialog();
                dataStore.updateIsBlePair(-1);
            }
            // With no battery data, or a pair state of -1 or 0, only the pair button shows and the
            // control list stays hidden.
            pairButton.setVisibility(View.VISIBLE);
            findScooterButton.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            // Paired with battery data, the list starts with the battery row alone.
            controlItems.clear();
            if (batcap.getUpdateTime() != null) {
                controlItems.add(new ControlUIVO(
                        batcap.getUpdateTime(), batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
                ));
            } else {
                controlItems.add(new ControlUIVO(
                        null, batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
                ));
            }
            adapter.submitList(controlItems);

            refreshLayout.setVisibility(View.VISIBLE);
            pairButton.setVisibility(View.GONE);

            // The find button appears only for the GA and GB values of getGdk, with GB using its
            // own image, and both send code 131. Any other value leaves the button as the layout
            // has it.
            if (scooterVO.getGdk().equals("GA")) {
                findScooterButton.setVisibility(View.VISIBLE);
                findScooterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.sendMessage(131);
                    }
                });
            } else if (scooterVO.getGdk().equals("GB")) {
                findScooterButton.setImageResource(R.mipmap.findscooter_gb);
                findScooterButton.setVisibility(View.VISIBLE);
                findScooterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.sendMessage(131);
                    }
                });
            }
        }

        configButton = v.findViewById(R.id.ivHomeConfig);
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainController.openConfig();
            }
        });
    }

    private void resetBatteryItems() {
        ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
        // The battery-only height is two thirds of the screen width, so a screen 1080 px wide
        // gives 720 px.
        params.height = screenWidth * 2 / 3;
        refreshLayout.setLayoutParams(params);

        controlItems.clear();
        BatcapVO batcap = dataStore.getBatcap();
        if (batcap.getUpdateTime() != null) {
            controlItems.add(new ControlUIVO(
                    batcap.getUpdateTime(), batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
            ));
        } else {
            controlItems.add(new ControlUIVO(
                    null, batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
            ));
        }
        adapter.notifyDataSetChanged();
        // Ends the swipe spinner.
        refreshLayout.setRefreshing(false);
    }

    private void showScooterStatus() {
        ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
        // The two-row height is the screen width minus 20 px, which gives 1060 px on a 1080 px
        // screen.
        params.height = screenWidth - 20;
        refreshLayout.setLayoutParams(params);

        controlItems.clear();
        // Control row first, battery row second.
        controlItems.add(new ControlUIVO(
                scooterStatus, ControlTypes.TYPE_CONTROL
        ));
        BatcapVO batcap = dataStore.getBatcap();
        if (batcap.getUpdateTime() != null) {
            controlItems.add(new ControlUIVO(
                    batcap.getUpdateTime(), batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
            ));
        } else {
            controlItems.add(new ControlUIVO(
                    null, batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
            ));
        }
        adapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(false);
    }

    private void showNotConnected() {
        ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
        params.height = screenWidth - 20;
        refreshLayout.setLayoutParams(params);

        controlItems.clear();
        // Passes the current status along with the not-connected type, and NotConnectViewHolder
        // ignores it.
        controlItems.add(new ControlUIVO(
                scooterStatus, ControlTypes.TYPE_NOT_CONNECTED
        ));
        BatcapVO batcap = dataStore.getBatcap();
        if (batcap.getUpdateTime() != null) {
            controlItems.add(new ControlUIVO(
                    batcap.getUpdateTime(), batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
            ));
        } else {
            controlItems.add(new ControlUIVO(
                    null, batcap.getScooterBatteryLevel(), ControlTypes.TYPE_BATTERY
            ));
        }
        adapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(false);
    }

    /**
     * Unregister Receiver.
     */
    private void unregisterHomeReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

    // Stops the carousel and the refresh timers and hides the controller's popup view.
    @Override
    public void onStop() {
        super.onStop();
        carouselView.pauseCarousel();

        // Same steps as stopTimers, except that the list is left as it is.
        isRefreshing = false;
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        if (mainController.getLoadingView() != null) {
            mainController.getLoadingView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainActivity = (MainActivity) context;
        dataStore = ConfigStore.getInstance(context);
        screenWidth = getScreenWidth(mainActivity);
        registerHomeReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Each new view starts idle with no known status, then sends code 130, the same code the
        // second swipe sends when it resets the session.
        isRefreshing = false;
        scooterStatus = "";
        mainActivity.sendMessage(130);

        mainController = MainController.getInstance(getActivity());
        connectionStore = AppStateRouter.getInstance(getActivity());
        appState = AccountStatus.getInstance(getActivity());

        // bindViews uses mainController and connectionStore, so they are fetched first.
        bindViews(rootView);

        return rootView;
    }

    // Unregisters the broadcast receiver.
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterHomeReceiver();
    }

    // Restarts the carousel, requests the scooter state and shows the controller's bars.
    @Override
    public void onResume() {
        super.onResume();
        carouselView.playCarousel();

        // The enable-Bluetooth dialog shows only when Bluetooth is off.
        if (!appState.isBluetoothEnabled()) {
            connectionStore.showEnableBleDialog();
        }

        // Code 126 is the same message that PollTask repeats and that the control sequences send
        // between commands.
        mainActivity.sendMessage(126);

        mainController.getToolbar().setVisibility(View.VISIBLE);
        mainController.getBottomNav().setVisibility(View.VISIBLE);
    }

    /**
     * Broadcast Receiver for inner message communications.
     */
    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter's action only routes the broadcast here, and the "action" extra selects
            // which update applies.
            String action = intent.getExtras().getString("action");

            if ("UpdateAds".equals(action) && (carouselView != null)) {
                carouselView.setPageCount(0);

                List<AdsVO> list = dataStore.getAds();
                adBitmaps = new ArrayList<>();
                adLinks = new ArrayList<>();
                for (AdsVO ads : list) {
                    adBitmaps.add(DataHelper.decodeBitmap(ads.getBsNewsPic()));
                    adLinks.add(ads.getLink());
                }

                carouselView.setPageCount(list.size());
                carouselView.setPageCount(list.size());
                carouselView.setViewListener(new AdViewListener(getActivity(), adBitmaps, adLinks));
            } else if ("GetBatcap".equals(action) && (refreshLayout != null)) {
                String updateTime = intent.getExtras().getString("extra");
                if (updateTime != null) {
                    // While refreshing, the reset is skipped so that the control row is not
                    // removed mid-refresh.
                    if (!isRefreshing) {
                        resetBatteryItems();
                    }
                }
            } else if ("GetMileage".equals(action) && (mileageText != null)) {
                String mileageValue = intent.getExtras().getString("extra");
                if (mileageValue != null) {
                    mileageText.setText("" + mileageValue);
                }
            } else if ("GetScooterStatus".equals(action) && (refreshLayout != null)) {
                String status = intent.getExtras().getString("extra");
                // An empty status is ignored, so it cannot clear a known status. The rows redraw
                // only while refreshing.
                if (!"".equals(status)) {
                    scooterStatus = status;
                    if (isRefreshing) {
                        showScooterStatus();
                    }
                }
            }
        }
    }

    private class StatusTimeoutTask extends TimerTask {
        /**
         * Runs once a second from the swipe with countdown values 4, 3, 2, 1 and 0. The check
         * therefore happens on the fifth run, about four seconds after scheduling.
         */
        int countdown = 5;

        @Override
        public void run() {
            countdown--;

            if (countdown <= 0) {
                // If no status arrived in that time, switches to the not-connected row on the UI
                // thread, because the Timer runs off it.
                if ("".equals(scooterStatus)) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNotConnected();
                        }
                    });
                }
                // Cancels itself whether or not a status arrived, while the shared Timer keeps
                // running PollTask.
                cancel();
            }
        }
    }
}
