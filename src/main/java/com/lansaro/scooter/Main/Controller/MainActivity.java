/*
 * Hosts the main screen: a navigation drawer and a log view, plus a local scooter service that it
 * starts, binds and drives through uiHandler, whose integer message codes each map to one service
 * call. A one-second ScooterPollTask posts codes 104 and 105 to load the current scooter into
 * Config and start BLE. Once 105 finds the scooter paired and no reload is pending, the task
 * instead posts a code for each setting or reading whose ConfigStateVO flag is still false. The
 * service answers through scooterCallback, whose handlers set those flags, update ConfigStore,
 * append to the log and send broadcasts. onStart starts polling and binds; onStop cancels polling
 * and unbinds.
 */
package com.lansaro.scooter.Main.Controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.Task;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.Diagnosis.Model.ErrorVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GogoroDemo.ChargerChargingInfo;
import com.lansaro.scooter.GogoroDemo.ChargerStatus;
import com.lansaro.scooter.GogoroDemo.Config;
import com.lansaro.scooter.GogoroDemo.DemoService;
import com.lansaro.scooter.GogoroDemo.IMainActCallBack;
import com.lansaro.scooter.GogoroDemo.ScooterError;
import com.lansaro.scooter.Login.Controller.LoginController;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Model.BatcapVO;
import com.lansaro.scooter.Main.Model.ConfigStateVO;
import com.lansaro.scooter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so other code can read it without an activity reference; onStart sets it true and
     * onStop sets it false.
     */
    public static boolean foreground;

    /**
     * Written only by message 105 from the service's pairing check and reset to false in onStart;
     * together with isReconnecting it picks the branch ScooterPollTask runs.
     */
    private boolean isPaired;
    /**
     * Set by resetSession and cleared by ScooterPollTask after it posts 104 and 105; while true,
     * the poll task takes the load branch even if the scooter is already paired.
     */
    private boolean isReconnecting;
    /**
     * Assigned in onServiceConnected and set to null in onServiceDisconnected and
     * unbindDemoService; ScooterPollTask treats null as "not bound yet" and skips its tick.
     */
    private DemoService demoService;
    /**
     * Built in bindDemoService with the current plate under "lpn"; the same intent is used to
     * start the service and to bind it.
     */
    private Intent serviceIntent;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Every callback and several handler cases append here, so initDrawer must look it up in
     * onCreate before any message or callback can arrive.
     */
    private TextView logView;
    private ConfigStore configStore;
    /**
     * Receives back presses, restores the saved page and supplies the loading view that onPairRes
     * shows.
     */
    private MainController pageController;
    private MainLogic mainLogic;
    /**
     * Cached Config singleton read by codes 105, 120 and 121 and by the poll task; resetSession
     * swaps it for Config.resetInst(), while most other cases call Config.Inst() each time.
     */
    private Config config = Config.Inst();
    /**
     * Holds one flag per setting or reading the scooter has reported; any flag left false makes
     * the poll task post the matching code again. It is replaced with a fresh instance in
     * onCreate, after a successful key change, and in resetSession when asked.
     */
    private ConfigStateVO configState;
    /**
     * Last status from a type 1005 reply: "engine_off", "engine_on", "locked", or "" for any other
     * value.
     */
    private String scooterStatus;
    /**
     * A cancelled Timer cannot take new tasks, so onStart and resetSession create a new Timer and
     * a new ScooterPollTask each time.
     */
    private Timer pollTimer;
    private ScooterPollTask pollTask;

    // runs the scooter service commands on the main thread, keyed by message code
    protected Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main looper, so every service call below is made on the main thread no
        // matter which thread posted the code.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Code 104 copies the current scooter's server, MAC and id into the Config
                    // singleton, initialised by plate number; it must run before 105, which reads
                    // these values.
                    case 104:
                        logView.append("\nLogin success");
                        ScooterVO scooter = configStore.getCurrentScooter();
                        Config.Inst().init(getApplicationContext(), scooter.getLicense_plate_number());
                        Config.Inst().mOemSever = scooter.getOem_server();
                        Config.Inst().mGogoroServer = scooter.getGogoro_server();
                        Config.Inst().mScooterMac = scooter.getBt_mac();
                        Config.Inst().mScooterId = scooter.getScooter_id();
                        break;
                    case 105:
                        scooter = configStore.getCurrentScooter();
                        logView.append("\nLoad success");
                        // Code 105 hands Config to the service, then checks pairing and starts BLE
                        // only when the scooter is paired and available and BLE is not already
                        // running; for example, paired but unavailable leaves BLE off, yet
                        // isPaired stays true for the next poll.
                        demoService.initBLEThdData(Config.Inst());
                        if (Config.Inst().isKeyDevice()) {
                            logView.append("\nsetKeyDevice");
                            demoService.setKeyDevice(Config.Inst().mKeyDevice);
                        }

                        isPaired = demoService.isPair(config.ScooterMac());
                        logView.append("\nisPair : " + isPaired);
                        logView.append("\nisAvailable : " + scooter.getAvailable());
                        logView.append("\nIsBlePair = " + scooter.getIsBlePair());
                        if (isPaired && scooter.getAvailable()) {
                            boolean bleStarted = demoService.isBleStart();
                            logView.append("\nisBleStart : " + bleStarted);
                            if (!bleStarted) {
                                demoService.startBle();
                            }
                        }
                        break;
                    // Starts pairing; onPairRes posts 108 on success, so pairing is always
                    // followed by a key change.
                    case 107:
                        demoService.doPair();
                        break;
                    // Key change needs a live connection, otherwise a toast is shown; the outcome
                    // arrives in onScooterCommandRes as command 182.
                    case 108:
                        if (!demoService.isScooterConnected()) {
                            Toast toast = Toast.makeText(MainActivity.this,
                                    "status:fail(scooter not connected", Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        }
                        demoService.changeKey();
                        break;
                    case 110:
                        // Unpairing needs Config to have been initialised by code 104; it unpairs
                        // the MAC first and then stops BLE.
                        if (!Config.Inst().isInit()) {
                            Toast toast = Toast.makeText(MainActivity.this,
                                    "need Load firstly", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            demoService.unPair(Config.Inst().ScooterMac());
                            demoService.stopBle();
                        }
                        break;
                    // Codes 128 and 129 start and stop BLE with no connection or config checks.
                    case 128:
                        demoService.startBle();
                        break;
                    case 129:
                        demoService.stopBle();
                        break;
                    case 126:
                        // Skipped quietly when not connected; the status flag stays false, so the
                        // poll task posts 126 again on a later tick.
                        if (!demoService.isScooterConnected()) {
                            break;
                        }
                        demoService.getScooterStatus();
                        break;
                    case 109:
                        // Opening the trunk needs both a connection and a key device, and each
                        // failed check shows its own toast.
                        if (!demoService.isScooterConnected()) {
                            Toast toast = Toast.makeText(MainActivity.this,
                                    "openTrunk:fail(scooter not connected", Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        }
                        if (!Config.Inst().isKeyDevice()) {
                            Toast toast = Toast.makeText(MainActivity.this,
                                    "openTrunk:fail(KeyDevice is empty", Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        }
                        demoService.opentrunk();
                        break;
                    case 130:
                        // Code 130 clears the log view.
                        logView.setText("");
                        break;

                    case 131:
                        // Same connection and key-device checks as 109, but a failure returns
                        // without a toast.
                        if (!demoService.isScooterConnected()) {
                            break;
                        }
                        if (!Config.Inst().isKeyDevice()) {
                            break;
                        }
                        demoService.findMyScooter();
                        break;

                    case 122:
                        // Codes 122, 127 and 111 are sent with no connection check; their replies
                        // arrive through scooterCallback, and a failed send simply leaves the
                        // matching flag false.
                        demoService.getErrors();
                        break;
                    case 127:
                        demoService.getTotalMileage();
                        break;

                    case 111:
                        demoService.getBatCap();
                        break;

                    case 112:
                        // Each setting case writes the value saved in ConfigStore and then reads
                        // it back at once. Only the read reply in onGetSettingsRes sets the flag
                        // that stops the re-posting: for example, 112 leads to type 2012, which
                        // sets the regen flag, after which the poll task no longer posts 112.
                        ConfigVO configVO = configStore.getConfig();
                        demoService.setReginLevel(configVO.getRegenlevel());
                        demoService.getReginLevel();
                        break;

                    case 113:
                        configVO = configStore.getConfig();
                        demoService.setAutoUnLockByTrunk(configVO.getTrunk());
                        demoService.getAutoUnLockByTrunk();
                        break;
                    case 114:
                        configVO = configStore.getConfig();
                        demoService.setAutoLockTimer(configVO.getAutolock());
                        demoService.getAutoLockTimer();
                        break;
                    case 115:
                        configVO = configStore.getConfig();
                        demoService.setLightDelay(configVO.getLightdelay());
                        demoService.getLightDelay();
                        break;
                    case 116:
                        configVO = configStore.getConfig();
                        demoService.setBreathingLight(configVO.getBreathlight());
                        demoService.getBreathingLight();
                        break;
                    case 117:
                        configVO = configStore.getConfig();
                        demoService.setProximity(configVO.getProximity());
                        demoService.getProximity();
                        break;
                    case 118:
                        configVO = configStore.getConfig();
                        demoService.setOverSpeed(configVO.getSpeedlimit());
                        demoService.getOverSpeed();
                        break;
                    case 119:
                        configVO = configStore.getConfig();
                        demoService.setLowSpeedAlert(configVO.getLowspeed());
                        demoService.getLowSpeedAlert();
                        break;
                    case 120:
                        // Lock and unlock, like 131, return quietly without a connection or key
                        // device, and they check the cached config field rather than
                        // Config.Inst().
                        if (!demoService.isScooterConnected()) {
                            break;
                        }
                        if (!config.isKeyDevice()) {
                            break;
                        }
                        demoService.lock();
                        break;
                    case 121:
                        if (!demoService.isScooterConnected()) {
                            break;
                        }
                        if (!config.isKeyDevice()) {
                            break;
                        }
                        demoService.unlock();
                        break;
                    case 133:
                        configVO = configStore.getConfig();
                        demoService.setProximityThreshold(configVO.getProximitythreshold());
                        demoService.getProximityThreshold();
                        break;

                    case 132:
                        // Silent mode takes the whole array of stored values in one call.
                        long[] values = configStore.getConfig().getTimesilentvals();
                        demoService.setTimebaseSilentMode(values);
                        demoService.getTimebaseSilentMode();
                        break;

                    case 134:
                        configVO = configStore.getConfig();
                        // One call carries both the front and rear wheel thresholds.
                        demoService.setTPMSThreshold(configVO.getFrontwheel(), configVO.getRearwheel());
                        demoService.getTPMSThreshold();
                        break;
                    case 135:
                        configVO = configStore.getConfig();
                        demoService.setSafetyEnhanceMode(configVO.getSafety());
                        demoService.getSafetyEnhanceMode();
                        break;

                    case 136:
                        // Requests TPMS data; the reply with type 1006 is handled in the String[]
                        // callback.
                        demoService.getTpmsData();
                        break;

                    case 137:
                        configVO = configStore.getConfig();
                        // The read-back arrives as type 2130, which onGetSettingsRes only logs,
                        // and nothing polls for this code.
                        demoService.setHappyBirthday(configVO.getBirthdaySetting());
                        demoService.getHappyBirthday();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // An exception thrown by any case is printed and that message is dropped; flags
                // that stay false make the poll task post those codes again while it is still
                // running.
                e.printStackTrace();
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Fetches the Firebase instance-ID token asynchronously. When it differs from the token stored
     * in the profile, the old token is removed on the server, the new one is registered, and the
     * profile is saved; a failed task or a null result leaves the profile unchanged.
     */
    private void syncDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<com.google.firebase.iid.InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("MainActivity", "getInstanceId failed", task.getException());
                            return;
                        }

                        if (task.getResult() == null) {
                            return;
                        }

                        String token = task.getResult().getToken();
                        Log.i("MainActivity", "token\u2236" + token);
                        ProfileVO profile = configStore.getProfile();
                        if (!token.equals(profile.getDevice_token())) {
                            // The old token is read before setDevice_token overwrites it, so the
                            // deletion is issued for the previous value, and the saved profile
                            // changes only after both requests are issued.
                            mainLogic.deleteDeviceToken(profile, profile.getDevice_token());
                            mainLogic.registerDeviceToken(profile, token);
                            profile.setDevice_token(token);
                            configStore.saveProfile(profile);
                        }
                    }
                });

    }

    /**
     * Links the toolbar's navigation button to the drawer through an ActionBarDrawerToggle; API
     * level 23 and above use addDrawerListener and older levels use setDrawerListener.
     */
    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.mainToolbar);
        logView = findViewById(R.id.tvMsg);


        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.text_Open, R.string.text_Close);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawerLayout.addDrawerListener(drawerToggle);
        } else {
            drawerLayout.setDrawerListener(drawerToggle);
        }
        // Matches the toggle icon to the drawer's current state; onPostCreate repeats this once
        // any saved state has been restored.
        drawerToggle.syncState();
    }

    private void setupActionBar() {
        // getSupportActionBar returns null when no action bar is attached, and then nothing is
        // changed; otherwise the home button that onOptionsItemSelected uses to toggle the drawer
        // is shown.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public void setLogText(String log) {
        // The empty string clears the view; any other text is appended as given, with no newline
        // added, so callers supply their own separators.
        if ("".equals(log)) {
            logView.setText(log);
        } else {
            logView.append(log);
        }
    }

    /**
     * startService keeps the service alive apart from the binding, and bindService then connects
     * asynchronously through serviceConnection; until onServiceConnected runs, demoService stays
     * null. Any exception here is logged, and the activity stays unbound.
     */
    public void bindDemoService(Context context) {
        try {
            ScooterVO scooter = configStore.getCurrentScooter();
            serviceIntent = new Intent(this, DemoService.class);
            serviceIntent.putExtra("lpn", scooter.getLicense_plate_number());
            context.startService(serviceIntent);

            boolean result = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d("MainActivity", "bind:" + result);
            Log.d("MainActivity", "**************MainActivity bindDemoService lpn = " + scooter.getLicense_plate_number() + "**************");
        } catch (Exception e) {
            Log.e("MainActivity", "bind:" + e);
            e.printStackTrace();
        }
    }

    public String getScooterStatus() {
        return scooterStatus;
    }

    /**
     * Needs a bound service and a running poll timer, as set up by onStart. Steps: reset the
     * Config singleton, stop BLE, cancel polling, optionally clear the flags, mark a reload,
     * restart BLE, then schedule a new task that runs at once and then every second. With
     * clearConfigState false, settings already confirmed are not sent again.
     */
    public void resetSession(boolean clearConfigState) {
        config = Config.resetInst();
        demoService.stopBle();
        pollTimer.cancel();
        pollTask.cancel();

        if (clearConfigState) {
            configState = new ConfigStateVO();
        }
        isReconnecting = true; // reload on the next poll
        demoService.startBle();

        pollTask = new ScooterPollTask();
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);
    }

    public void sendMessage(int actionItem) {
        // May be called from any thread; the code is queued to uiHandler and runs on the main
        // thread.
        uiHandler.sendEmptyMessage(actionItem);
    }

    public void sendMessageDelayed(int actionItem, long delay) {
        // The delay is in milliseconds before uiHandler runs the code.
        uiHandler.sendEmptyMessageDelayed(actionItem, delay);
    }

    public void setScooterStatus(String status) {
        this.scooterStatus = status;
    }

    /**
     * Unbinding does not stop a service that was started with startService. onServiceDisconnected
     * is not called for an explicit unbind, so demoService is cleared here. unbindService throws
     * when nothing is bound, and that exception is logged.
     */
    public void unbindDemoService(Context context) {
        try {
            Log.d("MainActivity", "**************MainActivity unbindDemoService**************");
            Log.d("MainActivity", "unbind:" + context);
            context.unbindService(serviceConnection);
            demoService = null;
        } catch (Exception e) {
            Log.e("MainActivity", "bind:" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the page controller alone decides whether the activity closes.
        pageController.handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the findViewById calls in initDrawer succeed.
        setContentView(R.layout.main_activity);

        syncDeviceToken();

        setupActionBar();
        initDrawer();
        configStore = ConfigStore.getInstance(this);

        pageController = MainController.recreate(this);
        mainLogic = MainLogic.getInstance(this);

        configState = new ConfigStateVO();

        // On re-creation the saved bundle goes to the page controller. Only a fresh launch opens
        // the home page and runs the version check and ad refresh, so rotation does not repeat
        // them.
        if (savedInstanceState != null) {
            pageController.restoreState(savedInstanceState);
        } else {
            pageController.openHome();
            mainLogic.checkAppVersion();
            mainLogic.refreshAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer, and returning true stops further handling of
        // the item.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The page controller's position is stored under "position" before super saves the view
        // hierarchy; onCreate later passes this bundle to restoreState.
        int position = pageController.getCurrentPosition();
        outState.putInt("position", position);
        Log.e("MainActivity", "onSaveInstanceState : " + position + "=======");

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both flags are reset so the first ticks take the load branch. The timer fires at 0 ms
        // and then every 1000 ms, but ticks return early until binding completes, since
        // bindDemoService connects asynchronously.
        foreground = true;

        isPaired = false;
        isReconnecting = false;
        pollTask = new ScooterPollTask();
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);

        bindDemoService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        foreground = false;
        // The task and its timer are both cancelled, and the service is unbound; it stays started.
        pollTimer.cancel();
        pollTask.cancel();

        unbindDemoService(this);
    }

    /**
     * Runs on the Timer's background thread and mostly just posts message codes, so the service
     * work itself happens on the main thread.
     */
    public class ScooterPollTask extends TimerTask {
        /**
         * Counts down only on ticks where the service is bound. From 3 it goes 2, 1, 0 and then
         * -1, which cancels the task, so at most four bound ticks run, roughly four seconds at a
         * one-second period.
         */
        int remainingRuns = 3;

        @Override
        public void run() {
            // Returns before the decrement, so runs before the service binds do not count against
            // the limit. Read once, since onStop clears the field on the main thread meanwhile.
            DemoService service = demoService;
            if (service == null) {
                return;
            }
            // Takes the request branch only when paired and no reload is pending; otherwise it
            // repeats the load sequence.
            if (isPaired && !isReconnecting) {
                // Nine setting codes are posted only for scooters whose gdk is "GA"; the six codes
                // below are posted for every scooter.
                if (configStore.getCurrentScooter().getGdk().equals("GA")) {
                    if (!configState.isProximityThreshold()) {
                        uiHandler.sendEmptyMessage(133);
                    }
                    if (!configState.isTimeSilent()) {
                        uiHandler.sendEmptyMessage(132);
                    }
                    if (!configState.isAutoLockByTrunk()) {
                        uiHandler.sendEmptyMessage(113);
                    }
                    if (!configState.isAutoLockByTimmer()) {
                        uiHandler.sendEmptyMessage(114);
                    }
                    if (!configState.isBreathingLight()) {
                        uiHandler.sendEmptyMessage(116);
                    }
                    if (!configState.isLightDelay()) {
                        uiHandler.sendEmptyMessage(115);
                    }
                    if (!configState.isSpeedLimit()) {
                        uiHandler.sendEmptyMessage(118);
                    }
                    if (!configState.isTPMSThreshold()) {
                        uiHandler.sendEmptyMessage(134);
                    }
                    if (!configState.isSafety()) {
                        uiHandler.sendEmptyMessage(135);
                    }
                }
                if (!configState.isProximity()) {
                    uiHandler.sendEmptyMessage(117);
                }
                if (!configState.isRegenlevel()) {
                    uiHandler.sendEmptyMessage(112);
                }
                if (!configState.isLowSpeed()) {
                    uiHandler.sendEmptyMessage(119);
                }
                if (!configState.isGetBatcap()) {
                    uiHandler.sendEmptyMessage(111);
                }
                if (!configState.isGetMileage()) {
                    uiHandler.sendEmptyMessage(127);
                }
                if (!configState.isGetScooterStatus()) {
                    uiHandler.sendEmptyMessage(126);
                }
            } else {
                // 104 and 105 join the same looper queue in order, so the Config copy always runs
                // before the load that reads it. setKeyDevice here, by contrast, runs directly on
                // the timer thread.
                uiHandler.sendEmptyMessage(104);

                if (config.isKeyDevice()) {
                    service.setKeyDevice(config.mKeyDevice);
                }

                uiHandler.sendEmptyMessage(105);
                // Cleared right after posting. If 105 then finds the scooter paired, the next tick
                // takes the request branch; otherwise 104 and 105 are posted again.
                isReconnecting = false;
            }

            remainingRuns--;
            if (remainingRuns < 0) {
                cancel();
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // The binder is cast to DemoService.DemoBinder, which works only for a service running in
        // this process. The callback is registered before initialize, so results from start-up
        // reach it.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("MainActivity", "onServiceConnected." + name + "[" + Thread.currentThread().getId() + "]");
            DemoService.DemoBinder demoBinder = (DemoService.DemoBinder) service;
            demoService = demoBinder.getService();
            demoService.setCallBk(scooterCallback);
            if (Config.Inst().isKeyDevice()) {
                demoService.setKeyDevice(Config.Inst().mKeyDevice);
            }
            demoService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("MainActivity", "onServiceDisconnected:" + name + "[" + Thread.currentThread().getId() + "]");
            // The system calls this when the service's process is lost, not on unbind; clearing
            // the field makes poll ticks skip until the service reconnects.
            demoService = null;
        }
    };

    /**
     * Most callbacks post a Runnable to uiHandler, so view and configState updates run on the main
     * thread; onReceive and the charger-in branch of onChargerNotify do part of their work on the
     * calling thread.
     */
    protected final IMainActCallBack scooterCallback = new IMainActCallBack() {
        // One Gson instance is reused to parse the JSON strings for ErrorVO and BatcapVO.
        private com.google.gson.Gson jsonParser = new com.google.gson.Gson();

        @Override
        public boolean onScooterDataRes(int type, int result, String[] data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<ErrorVO> errors = new ArrayList<ErrorVO>();
                    ProfileVO profile = configStore.getProfile();
                    // Type 161: each string is parsed as an ErrorVO and logged, then matched
                    // against the full error list. That list comes from ConfigStore, or is fetched
                    // through LoginController when the store has none. A null data array does
                    // nothing.
                    if (type == 161) {
                        if (data != null) {
                            logView.append("\nGET_SCOOTER_ERRORS: cmd=" + type + ", barIdx=" + data.length);

                            for (int i = 0; i < data.length; i++) {
                                ErrorVO error = jsonParser.fromJson(data[i], ErrorVO.class);
                                errors.add(error);

                                logView.append("\n");
                                logView.append("[" + i + "]=" + data[i]);
                            }

                            try {
                                List<ErrorVO> fullErrorList = configStore.getErrorCodes();
                                String msgErrors = "";
                                if (fullErrorList == null) {
                                    LoginController loginController = LoginController.create(MainActivity.this);
                                    fullErrorList = loginController.fetchErrors(profile);
                                }

                                int errorsCount = 0;
                                // A reported error adds one description for every catalogue entry
                                // with the same type and code. For example, two reported errors
                                // where only one matches gives errorsCount 1 and errorList "\n"
                                // plus that description; with no matches the diag_good string is
                                // sent.
                                for (ErrorVO error : errors) {
                                    for (ErrorVO fullError : fullErrorList) {
                                        if (error.getType().equals(fullError.getError_type()) && error.getCode().equals(fullError.getError_code())) {
                                            msgErrors += "\n" + fullError.getCard_description();
                                            logView.append("msgErrors : " + fullError.getCard_description() + "\n");
                                            errorsCount++;
                                        }
                                    }
                                }
                                Intent broadcastIntent = new Intent("INNER_BROADCAST_GET_SCOOTER_ERRORS");
                                broadcastIntent.putExtra("scooterStatus", "not_locked");
                                if (errorsCount == 0) {
                                    broadcastIntent.putExtra("errorList", getString(R.string.diag_good));
                                } else {
                                    broadcastIntent.putExtra("errorList", msgErrors);
                                }
                                sendBroadcast(broadcastIntent);
                            } catch (Exception e) {
                                // Any exception during the lookup or the broadcast is logged, and
                                // then no broadcast is sent.
                                Log.e("Exception", e.toString());
                            }
                        }
                    } else if (type == 1006) {
                        // Type 1006: data[0] is broadcast as the "tmps" extra, and the items from
                        // index 1 onward are parsed as ScooterError only to log their times.
                        logView.append("tpms=" + data[0]);
                        for (int i = 1; i < data.length; i++) {
                            logView.append("\n");
                            logView.append("[" + i + "]=" + data[i]);
                            ScooterError se = ScooterError.fromJson(data[i]);
                            logView.append("," + se.getTimeString());
                        }
                        Intent broadcastIntent = new Intent("INNER_BROADCAST_GET_SCOOTER_ERRORS");
                        broadcastIntent.putExtra("tmps", data[0]);
                        sendBroadcast(broadcastIntent);
                    } else if (type == 1000) {
                        BatcapVO bat = new BatcapVO();
                        ScooterVO scooter = configStore.getCurrentScooter();
                        // The battery JSON sits at index 1 for gdk "GA" and at index 0 for "GB";
                        // any other gdk keeps the freshly built BatcapVO.
                        if (scooter.getGdk().equals("GA")) {
                            logView.append("\n\u91cd\u578b\u6a5f\u8eca " + "onScooterDataRes:" + data[1]);
                            bat = jsonParser.fromJson(data[1], BatcapVO.class);
                        } else if (scooter.getGdk().equals("GB")) {
                            logView.append("\n\u8f15\u578b\u6a5f\u8eca " + "onScooterDataRes:" + data[0]);
                            bat = jsonParser.fromJson(data[0], BatcapVO.class);
                        }
                        // With no update time, the result is neither stored nor flagged, so the
                        // poll task keeps posting 111.
                        if (bat.getUpdateTime() == null) {
                            return;
                        }
                        // The UTC update time is converted to a local date before saving, and the
                        // broadcast carries the same raw string that was parsed.
                        bat.setLocalDate(bat.utcToLocal(bat.getUpdateTime()));
                        configStore.updateBatcap(bat);
                        configState.setGetBatcap(true);
                        Intent broadcastIntent = new Intent("INNER_BROADCAST_UPDATE_HOMEPAGEADS");
                        broadcastIntent.putExtra("action", "GetBatcap");
                        if (scooter.getGdk().equals("GA")) {
                            broadcastIntent.putExtra("extra", data[1]);
                        } else if (scooter.getGdk().equals("GB")) {
                            broadcastIntent.putExtra("extra", data[0]);
                        }
                        sendBroadcast(broadcastIntent);
                    } else {
                        // Unhandled types are only logged.
                        logView.append("\nonScooterDataRes:" + type
                                + "," + Arrays.toString(data));
                    }
                }
            });
            return false;
        }

        @Override
        public boolean onScooterDataRes(int cmd, int result, byte[][] data) {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The byte-array replies are only logged: key-change buffer lengths for 181,
                    // the result for 182, and raw bytes for everything else.
                    if (cmd == 181) {
                        if (data != null) {
                            for (int i = 0; i < data.length; i++) {
                                logView.append("\nonScooterDataRes:change key random number[" + i
                                        + "],len=" + data[i].length);
                            }
                        }
                    } else if (cmd == 182) {
                        logView.append("\nonScooterDataRes: set change key:" + result);
                    } else if (cmd == 161) {
                        if (data != null) {
                            for (int i = 0; i < data.length; i++) {
                                logView.append("\nonScooterDataRes: errors:" + cmd + ","
                                        + i + "," + Arrays.toString(data[i]));
                            }
                        }
                    } else {
                        if (data != null) {
                            for (int i = 0; i < data.length; i++) {
                                logView.append("\nonScooterDataRes:" + cmd + "," + i
                                        + "," + Arrays.toString(data[i]));
                            }
                        }
                    }
                }
            });
            return false;
        }

        @Override
        public boolean onScooterDataRes(int type, int result, byte[] data) {
            return false;
        }

        @Override
        public boolean onScooterDataRes(int type, int result, long[] data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Type 1005: the flag is set before the value is checked, so even an unmapped
                    // value stops the poll from re-posting 126 and records an empty status. For
                    // example, data[0] == 2 gives "locked", which is sent in both broadcasts.
                    if (type == 1005) {
                        String status = "";

                        long d = data[0];
                        configState.setGetScooterStatus(true);
                        if (d == 0L) {
                            logView.append("\nonDataStringArr:engine_off");
                            status = "engine_off";
                        } else if (d == 1L) {
                            logView.append("\nonDataStringArr:engine_on");
                            status = "engine_on";
                        } else if (d == 2L) {
                            logView.append("\nonDataStringArr:locked");
                            status = "locked";
                        }
                        Log.d("MainActivity", "onDataStringArr : " + status);
                        setScooterStatus(status);

                        Intent broadcastIntent = new Intent("INNER_BROADCAST_UPDATE_HOMEPAGEADS");
                        broadcastIntent.putExtra("action", "GetScooterStatus");
                        broadcastIntent.putExtra("extra", status);
                        sendBroadcast(broadcastIntent);

                        broadcastIntent = new Intent("INNER_BROADCAST_GET_SCOOTER_ERRORS");
                        broadcastIntent.putExtra("scooterStatus", status);
                        sendBroadcast(broadcastIntent);

                    } else if (type == 1002) {
                        // Type 1002: the total is saved as a string, broadcast, logged and sent to
                        // the server through mainLogic, and setting the flag stops code 127.
                        long mileage = data[0];
                        configState.setGetMileage(true);
                        configStore.updateMileage("" + mileage);

                        Intent broadcastIntent = new Intent("INNER_BROADCAST_UPDATE_HOMEPAGEADS");
                        broadcastIntent.putExtra("action", "GetMileage");
                        broadcastIntent.putExtra("extra", "" + mileage);
                        sendBroadcast(broadcastIntent);

                        logView.append("\nTotal Mileage = " + mileage);
                        ProfileVO profile = configStore.getProfile();
                        ScooterVO scooter = configStore.getCurrentScooter();
                        mainLogic.updateMileage(profile, scooter.getLicense_plate_number(), "" + mileage);

                    } else if (type == 1016) {
                        long d = data[0];
                        // Proximity values 1 to 3 are logged; any other value returns without
                        // logging.
                        if (d == 1) {
                            logView.append("\nProximityStatus.PhoneIsNear");
                        } else if (d == 2) {
                            logView.append("\nProximityStatus.PhoneIsFar");
                        } else if (d == 3) {
                            logView.append("\nProximityStatus.ProximityTimeout");
                        } else {
                            return;
                        }
                    } else {
                        logView.append("\nonDataStringArr:" + type + ","
                                + Arrays.toString(data));
                    }
                }
            });
            return false;
        }

        @Override
        public boolean onScooterCommandRes(int command, int result) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A successful key change (182 with result 0) is reported to the server. When
                    // the profile has an access token, the flags are reset so every setting is
                    // sent again by a new timer running every 500 ms.
                    if (command == 182) {
                        if (result == 0) {
                            logView.append("\nonScooterCommandRes: set change key:"
                                    + command + ",OK");
                            ProfileVO profile = configStore.getProfile();
                            mainLogic.changeKey(profile);
                            if (profile.getAccess_token() != null) {
                                configState = new ConfigStateVO();
                                Timer timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    // Codes are posted before the countdown, so the fifth run
                                    // posts as well.
                                    int remainingRuns = 5;  // at most five runs, 500 ms apart

                                    @Override
                                    public void run() {
                                        ScooterVO scooter = configStore.getCurrentScooter();
                                        if (scooter.getGdk().equals("GA")) {
                                            if (!configState.isProximityThreshold()) {
                                                uiHandler.sendEmptyMessage(133);
                                            }
                                            if (!configState.isTimeSilent()) {
                                                uiHandler.sendEmptyMessage(132);
                                            }
                                            if (!configState.isAutoLockByTrunk()) {
                                                uiHandler.sendEmptyMessage(113);
                                            }
                                            if (!configState.isAutoLockByTimmer()) {
                                                uiHandler.sendEmptyMessage(114);
                                            }
                                            if (!configState.isBreathingLight()) {
                                                uiHandler.sendEmptyMessage(116);
                                            }
                                            if (!configState.isLightDelay()) {
                                                uiHandler.sendEmptyMessage(115);
                                            }
                                            if (!configState.isSpeedLimit()) {
                                                uiHandler.sendEmptyMessage(118);
                                            }
                                            if (!configState.isTPMSThreshold()) {
                                                uiHandler.sendEmptyMessage(134);
                                            }
                                            if (!configState.isSafety()) {
                                                uiHandler.sendEmptyMessage(135);
                                            }
                                        }
                                        if (!configState.isGetBatcap()) {
                                            uiHandler.sendEmptyMessage(111);
                                        }
                                        if (!configState.isGetMileage()) {
                                            uiHandler.sendEmptyMessage(127);
                                        }
                                        if (!configState.isGetScooterStatus()) {
                                            uiHandler.sendEmptyMessage(126);
                                        }
                                        if (!configState.isProximity()) {
                                            uiHandler.sendEmptyMessage(117);
                                        }
                                        if (!configState.isRegenlevel()) {
                                            uiHandler.sendEmptyMessage(112);
                                        }
                                        if (!configState.isLowSpeed()) {
                                            uiHandler.sendEmptyMessage(119);
                                        }

                                        // For "GA" or "GB", the connected broadcast goes out as
                                        // soon as the matching init-finished flag is true.
                                        // Otherwise it goes out when remainingRuns reaches 0 on
                                        // the fifth run, about 2000 ms after start, and the timer
                                        // is then cancelled.
                                        remainingRuns--;

                                        Intent broadcastIntent;
                                        if (scooter.getGdk().equals("GA")) {
                                            if (remainingRuns > 0) {
                                                if (configState.isGAInitFinish()) {
                                                    broadcastIntent = new Intent("INNER_BROADCAST_BLUETOOH_CONNETCT_SUCCESSFUL");
                                                    sendBroadcast(broadcastIntent);
                                                    timer.cancel();
                                                }
                                            } else {
                                                broadcastIntent = new Intent("INNER_BROADCAST_BLUETOOH_CONNETCT_SUCCESSFUL");
                                                sendBroadcast(broadcastIntent);
                                                timer.cancel();
                                            }
                                        } else if (scooter.getGdk().equals("GB")) {
                                            if (remainingRuns > 0) {
                                                if (configState.isGBInitFinish()) {
                                                    broadcastIntent = new Intent("INNER_BROADCAST_BLUETOOH_CONNETCT_SUCCESSFUL");
                                                    sendBroadcast(broadcastIntent);
                                                    timer.cancel();
                                                }
                                            } else {
                                                broadcastIntent = new Intent("INNER_BROADCAST_BLUETOOH_CONNETCT_SUCCESSFUL");
                                                sendBroadcast(broadcastIntent);
                                                timer.cancel();
                                            }
                                        }
                                    }
                                }, 0, 500);
                            }
                        } else if (result == 1) {
                            logView.append("\nonScooterCommandRes: set change key:"
                                    + command + ",FAIL");
                        } else {
                            logView.append("\nonScooterCommandRes: set change key:"
                                    + command);
                        }
                    } else {
                        logView.append("\nonScooterCommandRes:" + command + "," + result);
                    }
                }
            });

            return false;
        }

        @Override
        public boolean onSetSettingsRes(final int type, int result) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    String strType = "unKnow";
                    if (type == 2002) {
                        strType = "SPEED_LIMIT";
                    } else if (type == 2010) {
                        strType = "LOW_SPEED_ALERT";
                    } else if (type == 2012) {
                        strType = "REGEN_LEVEL";
                    } else if (type == 2020) {
                        strType = "AUTO_UNLOCK_BY_TRUNK";
                    } else if (type == 2017) {
                        strType = "AUTO_LOCK";
                    } else if (type == 2025) {
                        strType = "PROXIMITY";
                    } else if (type == 2006) {
                        strType = "COLOR";
                    } else if (type == 2007) {
                        strType = "COLOR_MODE";
                    } else if (type == 2021) {
                        strType = "TIRE_PRESSURE";
                    } else if (type == 2009) {
                        strType = "LIGHT_DELAY";
                    } else if (type == 2008) {
                        strType = "BREATHING_LIGHT";
                    } else if (type == 2026) {
                        strType = "PROXIMITY_THRESHOLD";
                    } else if (type == 2027) {
                        strType = "TIMEBASE_SILENT_MODE";
                    } else if (type == 2028) {
                        strType = "SAFETY_ENHANCE_MODE";
                    } else if (type == 2130) {
                        strType = "HAPPY_BIRTHDAY";
                    }

                    if (result == 0) { // success
                        logView.append("\nonSetRes:" + strType + ", success");
                    } else if (result == 1) { // fail
                        logView.append("\nonSetRes:" + strType + ", fail");
                    } else {
                        logView.append("\nonSetRes:" + strType + ", res=" + result);
                    }
                }
            });

            return false;
        }

        @Override
        public boolean onChargerCommandRes(final int command, final int result, final String[] data) {
            // The charger JSON is parsed on the calling thread before posting, so a parse error is
            // caught here and returns false. Otherwise the method returns true, even for unhandled
            // commands.
            try {
                if (command == 3003) {

                    Log.d("MainActivity", " onChargerCommandRes.CHARGER_CHARGING_INFO=" + data[0]);
                    final ChargerChargingInfo info = ChargerChargingInfo.fromJson(data[0]);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String txt = info.dumpString();
                            logView.append("\n" + txt);
                        }
                    });
                } else if (command == 3005) {
                    Log.d("MainActivity", " onChargerCommandRes.CHARGER_RENEW_TOKEN=" + result);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String res = "";
                            // Result codes map to renew-token messages; an unlisted code leaves
                            // res empty, so only a newline is appended.
                            if (result == 103) {
                                res = "charger_renew_token:success";
                            } else if (result == 104) {
                                res = "charger_renew_token:fail";
                            } else if (result == 105) {
                                res = "charger_renew_token:payment_due";
                            } else if (result == 106) {
                                res = "charger_renew_token:scooter_or_battery_missed";
                            } else if (result == 100) {
                                res = "charger_renew_token:no_need_renew_token";
                            } else if (result == 107) {
                                res = "charger_renew_token:feature_is_disable";
                            } else if (result == 101) {
                                res = "charger_renew_token:timeout";
                            }
                            logView.append("\n" + res);
                        }
                    });
                } else if (command == 3004) {
                    Log.d("MainActivity", " onChargerCommandRes.CHARGER_STATUS=" + data[0]);
                    final ChargerStatus status = ChargerStatus.fromJson(data[0]);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String txt = status.dumpString();
                            logView.append("\n" + txt);
                        }
                    });
                }
            } catch (Exception e) {
                Log.d("MainActivity", "onChargerData:" + e);
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public boolean onChargerNotify(int command) {
            // Notification 1 fetches a token from mainLogic and asks the service, on the calling
            // thread, to renew the charger token; command 3005 in onChargerCommandRes logs
            // renew-token outcomes. Notifications 0 and 2 are only logged.
            if (command == 0) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logView.append("\nonChargerNotify:ChargerOut");
                    }
                });
            } else if (command == 1) {
                String token = mainLogic.getToken();
                demoService.doRenewChargerToken(token);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logView.append("\nonChargerNotify:ChargerIn");
                    }
                });
            } else if (command == 2) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logView.append("\nonChargerNotify:ChargrFull");
                    }
                });
            }
            return true;
        }

        @Override
        public void onReceive(Intent intent) {
            // Logs bond-state and adapter-state changes, with -1 when the extra is missing; other
            // actions return early. The log is appended directly, without posting to uiHandler.
            String action = intent.getAction();
            int state;
            String strAction;

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                strAction = "ACTION_BOND_STATE_CHANGED, bondState=";
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                strAction = "ACTION_STATE_CHANGED, state=";
            } else {
                return;
            }
            logView.append("\n[Bt] Service receiver action - " + strAction + state);
        }

        @Override
        public boolean onNotification(final int cmd, final byte[] data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cmd == 168) {
                            if (data != null && data.length == 3) {
                                // Java bytes are signed, so 0xd3 must be cast to byte or the
                                // comparison could never match. Only this exact 3-byte payload
                                // requests charging info; other 3-byte payloads are logged, and
                                // any other length is ignored.
                                if (data[0] == 1 && data[1] == 0x27 && data[2] == (byte) 0xd3) {
                                    // Masking with 0xff turns the signed bytes into 0 to 255
                                    // values for the log.
                                    int d1 = data[1] & 0xff;
                                    int d2 = data[2] & 0xff;
                                    logView.append("\nonNotification:GCM errors data="
                                            + Arrays.toString(data) + "(" + d1 + "," + d2 + ")");
                                    demoService.getChargingInfo();
                                } else {
                                    logView.append("\nonNotification:errors data="
                                            + Arrays.toString(data));
                                }
                            }
                        } else if (cmd == 169) {
                            // Reads the first byte, or 0 when data is null or empty, so a missing
                            // payload is logged like engine stop; values other than 0, 1, 4 and 5
                            // are ignored.
                            int b = (data != null && data.length != 0) ? data[0] : 0;
                            if (b == 0) {
                                logView.append("\nonNotification:NotifyEngineStop");
                            } else if (b == 1) {
                                logView.append("\nonNotification:NotifyEngineStar");
                            } else if (b == 4) {
                                logView.append("\nonNotification:ProximityTimeout");
                            } else if (b == 5) {
                                logView.append("\nonNotification:ProximityOff");
                            }
                        } else {
                            logView.append("\nonNotification:skip: type=" + cmd
                                    + ", data=" + Arrays.toString(data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }

        @Override
        public boolean onPairRes(final int result) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Success shows the loading view and posts 108. That key change leads, through
                    // command 182, to resetting the flags and re-sending every setting.
                    if (result == 0) {
                        logView.append("\nonPairRes:success");
                        pageController.getLoadingView().setText(getString(R.string.setting) + "\n"
                                + getString(R.string.dont_leave));
                        pageController.getLoadingView().setVisibility(View.VISIBLE);
                        uiHandler.sendEmptyMessage(108);
                    } else if (result == 1) {
                        logView.append("\nonPairRes:fail");
                    } else if (result == 2) {
                        logView.append("\nonPairRes:pairing");
                    } else {
                        logView.append("\nonPairRes:unknown:" + result);
                    }
                }
            });
            return false;
        }

        @Override
        public boolean onConnect() {
            // Connect and disconnect are only logged; reconnect handling is left to the poll task
            // and resetSession.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    logView.append("\nBle Connect");
                }
            });
            return false;
        }

        @Override
        public boolean onDisConnect() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    logView.append("\nBle Discon");
                }
            });
            return false;
        }

        @Override
        public boolean onGetSettingsRes(final int type, int result, final long[] data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // data[0] is taken as epoch milliseconds for the Joda DateTime used in the log
                    // lines, and the other indexes carry the setting values.
                    org.joda.time.DateTime time = new org.joda.time.DateTime(data[0]);
                    // Each read reply sets the flag that stops its code from being posted again:
                    // for example, 2002 stops 118 and 2026 stops 133. Types 2006, 2007 and 2130
                    // set no flag and are only logged.
                    if (type == 2002) {
                        configState.setSpeedLimit(true);
                        logView.append("\noverSpeedSwitch:" + data[1] + ", t=" + time);
                    } else if (type == 2010) {
                        configState.setLowSpeed(true);
                    } else if (type == 2012) {
                        configState.setRegenlevel(true);
                    } else if (type == 2020) {
                        configState.setAutoLockByTrunk(true);
                    } else if (type == 2017) {
                        configState.setAutoLockByTimmer(true);
                    } else if (type == 2025) {
                        configState.setProximity(true);
                    } else if (type == 2028) {
                        configState.setSafety(true);
                    } else if (type == 2006) {
                        logView.append("\ncolorSelect:: top=" + data[1]
                                + ", down=" + data[2] + ", t=" + time);
                    } else if (type == 2007) {
                        logView.append("\ncolorMode:" + data[1] + ", t=" + time);

                    } else if (type == 2009) {
                        configState.setLightDelay(true);
                    } else if (type == 2021) {
                        configState.setTPMSThreshold(true);
                        logView.append("\nTireThreshold:" + data[1] + "," + data[2] + ", t=" + time);
                    } else if (type == 2008) {
                        configState.setBreathingLight(true);
                    } else if (type == 2026) {
                        configState.setProximityThreshold(true);
                        logView.append("\nproximityThreshold:" + data[1] + ", t=" + time);
                    } else if (type == 2027) {
                        configState.setTimeSilent(true);
                    } else if (type == 2130) {
                        logView.append("\nhappyBirthdayStr:" + Arrays.toString(data) + ", t=" + time);
                    } else {
                        logView.append("\nMainActivityonGetRes: no match,unKnow" + Arrays.toString(data));
                    }
                }
            });
            return false;
        }
    };
}
