/*
 * Acts as the one shared navigator for the main activity. It wires the bottom bar and the side
 * drawer to a set of open methods. Each open method builds its page fragment lazily through
 * MainFragmentFactory by a page index, swaps it into the main body through showFragment, sets bar
 * and toolbar visibility, and records that index as currentPosition so restoreState can reopen the
 * page after recreation. Some pages first check an expired certificate, login or pairing and
 * redirect through AppStateRouter instead. The activity layout must already be inflated, because
 * the constructor looks up and configures views at once.
 */
package com.lansaro.scooter.Main.Controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.home.ui.HomeFragment;
import app.news.NewsFragment;
import app.setting.ui.SettingFragment;
import app.diag.DiagFragment;
import app.map.view.GoStationFragment;
import app.map.view.RetailStoreFragment;
import app.maintenance.view.MaintenanceFragment;
import app.exchange.ExchangeFragment;

import app.client.core.webapi.CertificateHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.AppStateRouter;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.R;
import com.lansaro.scooter.ViewUtil.LoadingView;

public class MainController {
    /**
     * A single process-wide instance that holds the activity and its views; when the activity is
     * rebuilt, use recreate so the controller binds to the new views.
     */
    private static MainController instance;
    private MainActivity activity;
    private BottomNavigationView bottomNav;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    private LoadingView loadingView;
    private ImageView profileImage;
    private TextView nameText, pointsText;
    private AppStateRouter stateRouter;
    private ConfigStore profileStore;
    private AccountStatus accountStatus;

    /**
     * Cached page fragments stay null until their page is first opened or found again by tag in
     * restoreState; hideAllFragments skips the null ones.
     */
    private Fragment homeFragment;
    private Fragment newsFragment;
    private Fragment settingFragment;
    private Fragment diagnosisFragment;
    private Fragment configFragment;
    private Fragment scooterFragment;
    private Fragment stationFragment;
    private Fragment retailStoreFragment;
    private Fragment maintenanceFragment;
    private Fragment exchangeFragment;
    private Fragment pairingFragment;
    /**
     * Page index shared with MainFragmentFactory.getFragment: 1 home, 2 news, 3 settings, 4
     * diagnosis, 5 config, 6 station map, 7 retail store map, 8 scooter, 9 maintenance, 10
     * exchange, 11 pairing.
     */
    private int currentPosition;
    /**
     * When this holds "showRetailStore", the next map-tab selection opens the retail store map
     * instead of the station map, and the listener then clears it; an empty value means the
     * station map.
     */
    public String pendingAction = "";

    /**
     * The context must be a MainActivity, or the cast throws. Both stores are assigned before
     * setupNavigationDrawer runs, because that method reads the saved profile.
     */
    public MainController(Context context) {
        activity = (MainActivity) context;
        profileStore = ConfigStore.getInstance(context);
        accountStatus = AccountStatus.getInstance(context);

        stateRouter = AppStateRouter.getInstance(context);
        bottomNav = setupBottomNav(activity.findViewById(R.id.bottom_navigation_view));
        // The drawerLayout field is assigned inside the argument list, so it is set before
        // setupNavigationDrawer runs.
        navigationView = setupNavigationDrawer(activity.findViewById(R.id.navigation_start), drawerLayout = activity.findViewById(R.id.drawer_layout));
        toolbar = activity.findViewById(R.id.mainToolbar);

        fragmentManager = activity.getSupportFragmentManager();
        loadingView = activity.findViewById(R.id.ldmainProgress);
    }

    /**
     * Lazy creation with no locking; once an instance exists, any later ctx is ignored.
     */
    public static MainController getInstance(Context ctx) {
        if (instance == null) {
            instance = new MainController(ctx);
        }
        return instance;
    }

    /**
     * Clearing the field forces getInstance to build a new controller from the given context
     * rather than return the old one.
     */
    public static MainController recreate(Context ctx) {
        instance = null;
        instance = MainController.getInstance(ctx);
        return instance;
    }

    /**
     * 切換至零售門市頁面
     */
    public void openRetailStore() {

        boolean login = profileStore.isLoggedIn();
        boolean pair = accountStatus.isPaired();

        // 判斷憑證
        if (CertificateHelper.isCertificateExpired(activity, "PGO_CA.cer")) {
            AppStateRouter.getInstance(activity).showSecurityUpdateDialog();
            return;
        }

        // 判斷是否綁定車輛並登入
        if (pair && login) {
            if (retailStoreFragment == null) {
                retailStoreFragment = MainFragmentFactory.getFragment(7);
            }
            bottomNav.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            this.showFragment(retailStoreFragment, null);
            this.setCurrentPosition(7);
        } else if (!pair && !login) {
            stateRouter.routeToLogin();
        } else if (!pair) {
            stateRouter.showRepairAgainDialog();
        } else if (!login) {
            stateRouter.routeToLogin();
        }
    }

    /**
     * 切換至設定頁面
     */
    public void openSettings() {
        if (settingFragment == null) {
            settingFragment = MainFragmentFactory.getFragment(3);
        }
        // Settings hides the bottom bar but keeps the toolbar.
        bottomNav.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        this.showFragment(settingFragment, null);
        this.setCurrentPosition(3);
    }

    /**
     * 更新 Navigation Drawer 中車機會員資料區塊的資料
     * @param profileVO 會員資料
     */
    public void updateProfileHeader(ProfileVO profileVO) {
        // 大頭貼
        if (profileVO.getPhoto() != null) {
            profileImage.setImageBitmap(DataHelper.decodeBitmap(profileVO.getPhoto()));
        }

        // 顯示名稱
        nameText.setText(profileVO.getDisplay_name() + " " + activity.getResources().getString(R.string.nav_view_hello));

        // 點數
        pointsText.setText(activity.getResources().getString(R.string.nav_view_PGO_points) + " ∶ " + profileVO.getPoints() + " " + activity.getResources().getString(R.string.nav_view_points));
    }

    public BottomNavigationView getBottomNav() {
        return bottomNav;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 隱藏所有fragment
     * @param t fragment 交易
     */
    public void hideAllFragments(FragmentTransaction t) {
        // 隱藏Home
        if (homeFragment != null) {
            t.hide(homeFragment);
        }
        // 隱藏News
        if (newsFragment != null) {
            t.hide(newsFragment);
        }
        // 隱藏Settings
        if (settingFragment != null) {
            t.hide(settingFragment);
        }
        // 隱藏Diagnosis
        if (diagnosisFragment != null) {
            t.hide(diagnosisFragment);
        }
        // 隱藏Config
        if (configFragment != null) {
            t.hide(configFragment);
        }
        // 隱藏Scooter
        if (scooterFragment != null) {
            t.hide(scooterFragment);
        }
        // 隱藏Maintenance
        if (maintenanceFragment != null) {
            t.hide(maintenanceFragment);
        }
        // 隱藏Exchange
        if (exchangeFragment != null) {
            t.hide(exchangeFragment);
        }
        // 隱藏Pairing
        if (pairingFragment != null) {
            t.hide(pairingFragment);
        }
        // 隱藏Station
        if (stationFragment != null) {
            // The two map fragments also get onPause called directly before they are hidden, which
            // the other pages do not.
            stationFragment.onPause();
            t.hide(stationFragment);
        }
        // 隱藏Retail store
        if (retailStoreFragment != null) {
            retailStoreFragment.onPause();
            t.hide(retailStoreFragment);
        }
    }

    /**
     * 使用者按下返回鍵時若有其他頁面將退回至前一個頁面，否則關閉程式
     */
    public void handleBackPress() {
        // Every showFragment call adds an entry to the back stack, so the first page shown is
        // entry 1. For example, home then news gives 2 entries: back pops to home, then a second
        // back sees 1 entry and ends the process.
        int fragments = fragmentManager.getBackStackEntryCount();
        if (fragments >= 2) {
            // 從 Back stack 取出 fragment
            fragmentManager.popBackStack();
        } else if (fragments < 2) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start: only the home fragment is created here, and nothing
        // is shown yet.
        if (savedInstanceState == null) {
            homeFragment = MainFragmentFactory.getFragment(1);
        } else {
            // The tags are the class names that showFragment uses, so these lookups find the
            // fragments the framework restored.
            homeFragment = fragmentManager.findFragmentByTag(HomeFragment.class.getName());
            newsFragment = fragmentManager.findFragmentByTag(NewsFragment.class.getName());
            settingFragment = fragmentManager.findFragmentByTag(SettingFragment.class.getName());
            diagnosisFragment = fragmentManager.findFragmentByTag(DiagFragment.class.getName());
            // The config page is a different class that is also named HomeFragment, so the full
            // package name keeps its tag distinct from the home page's.
            configFragment = fragmentManager.findFragmentByTag(app.config.lights.HomeFragment.class.getName());
            stationFragment = fragmentManager.findFragmentByTag(GoStationFragment.class.getName());
            retailStoreFragment = fragmentManager.findFragmentByTag(RetailStoreFragment.class.getName());
            maintenanceFragment = fragmentManager.findFragmentByTag(MaintenanceFragment.class.getName());
            // scooterFragment and pairingFragment are not looked up, so cases 8 and 11 build new
            // instances from the factory.
            exchangeFragment = fragmentManager.findFragmentByTag(ExchangeFragment.class.getName());

            // getInt returns 0 when the "position" key is missing, and no case matches 0, so
            // nothing is opened.
            currentPosition = savedInstanceState.getInt("position");
            Log.e("cccccc", currentPosition + "=======");
            switch (currentPosition) {
                case 1:
                    this.openHome();
                    break;
                case 2:
                    this.openNews();
                    break;
                case 3:
                    this.openSettings();
                    break;
                case 4:
                    this.openDiagnosis();
                    break;
                case 5:
                    this.openConfig();
                    break;
                case 8:
                    this.openScooterPage();
                    break;
                // The map cases go through setSelectedItemId so the map tab shows as checked and
                // its listener opens the page. Case 7 sets pendingAction first, so the listener
                // picks the retail store.
                case 7:
                    pendingAction = "showRetailStore";
                    bottomNav.setSelectedItemId(R.id.btm_map);
                    break;
                case 6:
                    pendingAction = "";
                    bottomNav.setSelectedItemId(R.id.btm_map);
                    break;
                case 9:
                    this.openMaintenance();
                    break;
                case 10:
                    this.openExchange();
                    break;
                case 11:
                    this.openPairingPage();
                    break;
            }
        }
    }

    /**
     * 顯示Fragment
     * @param fragment 所要顯示的fragment
     */
    public void showFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null)
            fragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 隱藏其他fragment
        hideAllFragments(ft);
        // The tag and the back stack name are both the class name, which restoreState depends on.
        // Because replace clears the container, only one page is attached at a time.
        ft.replace(R.id.mainBody, fragment, fragment.getClass().getName());
        ft.addToBackStack(fragment.getClass().getName());
        // 如果fragment已經加入，則顯示出來
        ft.show(fragment);
        ft.commit();
    }

    public void setBottomNav(BottomNavigationView bottomNav) {
        this.bottomNav = bottomNav;
    }

    /**
     * Installs the tab listener and stores the bar in the field; the returned bar is the same
     * object the caller passed in.
     */
    public BottomNavigationView setupBottomNav(BottomNavigationView bottomNav) {
        // A null tint list keeps the icons' own colours instead of a uniform tint.
        bottomNav.setItemIconTintList(null);

        // 底部欄位元件對應事件
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The listener always returns true, so the tab shows as selected even when the
                // open method redirects to login or a dialog.
                item.setChecked(true);

                switch (item.getItemId()) {
                    case R.id.btm_home:
                        openHome(); // 開啟首頁
                        break;

                    case R.id.btm_map:
                        if ("showRetailStore".equals(pendingAction)) {
                            // 開啟門市地圖頁面
                            openRetailStore();
                            pendingAction = "";
                        } else {
                            //開啟充電站地圖
                            openMap();
                        }
                        break;

                    // Hands off to DataHelper.openAppOrUrl with a package name and a URL; no
                    // fragment is shown and currentPosition is unchanged.
                    case R.id.btm_payment:
                        // 開啟外部應用程式或網頁
                        DataHelper.openAppOrUrl(activity, "com.gogoro.network", "https://network.gogoro.com/tw/");
                        break;
                }

                return true;
            }
        });

        setBottomNav(bottomNav);

        return bottomNav;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Inflates the drawer header, binds its three views and fills them from the stored profile.
     * The views must be bound before updateProfileHeader, which writes to them, and the stored
     * profile must be non-null, since its getters are called.
     */
    public NavigationView setupNavigationDrawer(NavigationView navigationView, DrawerLayout drawerLayout) {
        ProfileVO profileVO = profileStore.getProfile();

        // 綁定 nav_header_view
        View header = navigationView.inflateHeaderView(R.layout.main_nav_header);
        nameText = header.findViewById(R.id.tvDisplayName);
        pointsText = header.findViewById(R.id.tvPoint);
        profileImage = header.findViewById(R.id.profile_image);

        // 更新會員資料
        updateProfileHeader(profileVO);

        // 選單點擊的事件監聽
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);

                //程式化關閉drawer
                drawerLayout.closeDrawers();

                // 左側選單的跳轉頁面
                switch (menuItem.getItemId()) {
                    case R.id.item_Home:
                        // Home goes through the bottom bar so its tab shows as checked; the tab
                        // listener then calls openHome.
                        bottomNav.setSelectedItemId(R.id.btm_home);
                        break;

                    case R.id.item_News:
                        openNews();
                        break;

                    case R.id.item_mainten:
                        openMaintenance();
                        break;

                    case R.id.item_Setting:
                        openSettings();
                        break;

                    case R.id.item_Exchange:
                        openExchange();
                        break;

                    case R.id.item_RetailStore:
                        // 開啟門市地圖頁面
                        pendingAction = "showRetailStore";
                        bottomNav.setSelectedItemId(R.id.btm_map);

                        break;
                    case R.id.item_Diagnosis:
                        openDiagnosis();
                        break;

                    case R.id.item_Config:
                        openConfig();
                        break;

                    case R.id.item_pgo:
                        // This item only shows a dialog; no page changes.
                        stateRouter.showConstructDialog();
                        break;
                }
                return true;
            }
        });

        return navigationView;
    }

    /**
     * 切換至配對車輛頁面
     */
    public void openPairingPage() {
        // Pairing checks hasScooter, not isPaired, and has no login or certificate check. Without
        // a scooter it routes to scooter binding.
        boolean pair = accountStatus.hasScooter();
        if (pair) {
            // 如果有綁定車輛
            if (pairingFragment == null) {
                pairingFragment = MainFragmentFactory.getFragment(11);
            }
            // Hides both the bottom bar and the toolbar.
            bottomNav.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            this.showFragment(pairingFragment, null);
            this.setCurrentPosition(11);

        } else {
            stateRouter.routeToScooterBind();
        }
    }

    /**
     * 切換至車輛頁面
     */
    public void openScooterPage() {
        // Uses hasScooter for the pairing test. Logged in but without a scooter routes to scooter
        // binding, while the map pages show the repair dialog instead.
        boolean login = profileStore.isLoggedIn();
        boolean pair = accountStatus.hasScooter();

        // 判斷憑證
        if (CertificateHelper.isCertificateExpired(activity, "PGO_CA.cer")) {
            AppStateRouter.getInstance(activity).showSecurityUpdateDialog();
            return;
        }

        if (pair && login) {
            if (scooterFragment == null) {
                scooterFragment = MainFragmentFactory.getFragment(8);
            }

            bottomNav.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            this.showFragment(scooterFragment, null);
            this.setCurrentPosition(8);
        } else if (!pair && !login) {
            stateRouter.routeToLogin();
        } else if (!pair) {
            stateRouter.routeToScooterBind();
        } else if (!login) {
            stateRouter.routeToLogin();
        }
    }

    /**
     * 切換至配置頁面
     */
    public void openConfig() {
        // Config and diagnosis open without any login, pairing or certificate check.
        if (configFragment == null) {
            configFragment = MainFragmentFactory.getFragment(5);
        }
        bottomNav.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        this.showFragment(configFragment, null);
        this.setCurrentPosition(5);
    }

    /**
     * 切換至車輛診斷頁面
     */
    public void openDiagnosis() {
        if (diagnosisFragment == null) {
            diagnosisFragment = MainFragmentFactory.getFragment(4);
        }
        bottomNav.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        this.showFragment(diagnosisFragment, null);
        this.setCurrentPosition(4);
    }

    /**
     * 切換至兌換頁面
     */
    public void openExchange() {
        // Exchange needs only a valid certificate and a login.
        boolean login = profileStore.isLoggedIn();

        // 判斷憑證
        if (CertificateHelper.isCertificateExpired(activity, "PGO_CA.cer")) {
            AppStateRouter.getInstance(activity).showSecurityUpdateDialog();
            return;
        }

        if (login) {
            if (exchangeFragment == null) {
                exchangeFragment = MainFragmentFactory.getFragment(10);
            }
            bottomNav.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

            this.showFragment(exchangeFragment, null);
            this.setCurrentPosition(10);
        } else {
            stateRouter.routeToLogin();
        }
    }

    /**
     * 切換至充電站地圖頁面
     */
    public void openMap() {
        // Same checks and branches as openRetailStore, but opens page 6, the station map.
        boolean login = profileStore.isLoggedIn();
        boolean pair = accountStatus.isPaired();

        // 判斷憑證
        if (CertificateHelper.isCertificateExpired(activity, "PGO_CA.cer")) {
            AppStateRouter.getInstance(activity).showSecurityUpdateDialog();
            return;
        }

        if (pair && login) {
            if (stationFragment == null) {
                stationFragment = MainFragmentFactory.getFragment(6);
            }
            bottomNav.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            this.showFragment(stationFragment, null);
            this.setCurrentPosition(6);
        } else if (!pair && !login) {
            stateRouter.routeToLogin();
        } else if (!pair) {
            stateRouter.showRepairAgainDialog();
        } else if (!login) {
            stateRouter.routeToLogin();
        }
    }

    /**
     * 切換至首頁
     */
    public void openHome() {
        // Home has no checks and shows both bars.
        if (homeFragment == null) {
            homeFragment = MainFragmentFactory.getFragment(1);
        }
        bottomNav.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        this.showFragment(homeFragment, null);
        this.setCurrentPosition(1);
    }

    /**
     * 切換至車輛保養頁面
     */
    public void openMaintenance() {
        if (maintenanceFragment == null) {
            maintenanceFragment = MainFragmentFactory.getFragment(9);
        }
        bottomNav.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        this.showFragment(maintenanceFragment, null);
        this.setCurrentPosition(9);
    }

    /**
     * 切換至新聞頁面
     */
    public void openNews() {
        // News needs a valid certificate and a login, and hides the bottom bar.
        boolean login = profileStore.isLoggedIn();

        // 判斷憑證
        if (CertificateHelper.isCertificateExpired(activity, "PGO_CA.cer")) {
            AppStateRouter.getInstance(activity).showSecurityUpdateDialog();
            return;
        }

        if (login) {
            if (newsFragment == null) {
                newsFragment = MainFragmentFactory.getFragment(2);
            }
            bottomNav.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            this.showFragment(newsFragment, null);
            this.setCurrentPosition(2);
        } else {
            stateRouter.routeToLogin();
        }
    }
}
