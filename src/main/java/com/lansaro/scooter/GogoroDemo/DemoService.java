/*
 * The main screen binds to this service, sets its callback with setCallBk, calls initialize and
 * then initBLEThdData with the Config, and only after that do the command methods reach a scooter.
 * Each public command maps to a fixed numeric code that the BLE thread turns into a frame, and the
 * reply comes back under the same code. mListener forwards each reply to the callback, and it also
 * drives the two-step key change: a 181 reply starts a network GetKey request on a worker thread,
 * that thread writes the result to the scooter as 182, and only a successful 182 reply makes the
 * new key device current.
 */
package com.lansaro.scooter.GogoroDemo;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.ble.BluetoothHelper;
import app.ble.ScooterBleThread;
import app.ble.ScooterEventListener;

import java.util.UUID;

/**
 * Started and bound service that owns the scooter BLE link for the main screen. Each call goes to
 * ScooterBleThread and returns false while there is no thread; replies come back through
 * IMainActCallBack. The key device is stored under the licence plate given as extra "lpn".
 */
public class DemoService extends Service {
    protected static final String TAG = "SctBle";

    private final IBinder mBinder = new DemoBinder();
    /**
     * The receiver is created once with the service, so onCreate registers and onDestroy
     * unregisters the same instance.
     */
    private final BtStateReceiver mBtStateReceiver = new BtStateReceiver();
    private IMainActCallBack mCallBk;
    private ScooterBleThread mBleThd;
    private Config mConfig;
    private String mLpn;
    /**
     * The key device currently in use. It may still be null when initBLEThdData hands it to the
     * thread.
     */
    private byte[] mKeyDevice;
    /**
     * Holds the key device returned by GetKey from the moment 182 is sent until the scooter's 182
     * reply. It is cleared once that key has been stored.
     */
    private byte[] mNewKeyDevice;

    public class DemoBinder extends Binder {
        public DemoService getService() {
            return DemoService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Bond-state changes report pairing progress and adapter-state changes report Bluetooth
        // being switched on or off. Both are passed to the callback set in setCallBk.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBtStateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // mLpn is set only here, so a key stored before the first start command is saved under a
        // null plate. START_NOT_STICKY means the system does not recreate the service with a new
        // intent after the process is killed.
        mLpn = intent.getStringExtra("lpn");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBtStateReceiver);
        if (mBleThd != null) {
            // The BLE thread is released only here, so it lives as long as the service.
            mBleThd.releaseAll();
        }
        super.onDestroy();
    }

    public void setCallBk(IMainActCallBack callBk) {
        mCallBk = callBk;
        // The broadcast receiver reports to the same object, because IMainActCallBack also extends
        // IStateBtCallBack.
        mBtStateReceiver.setStateBtCallBack(callBk);
    }

    /**
     * Creates the BLE thread once. If the BLE stack cannot load, the error is logged and the
     * service keeps working without it.
     */
    public boolean initialize() {
        try {
            if (mBleThd == null) {
                mBleThd = new ScooterBleThread(getApplicationContext(), "ScooterBleThd");
            }
            return true;
        } catch (Exception | Error e) {
            Log.e(TAG, "[DemoService] initialize:" + e);
        }
        return false;
    }

    public boolean initBLEThdData(Config config) {
        // The config is kept even when there is no thread, because doRenewChargerToken and
        // requestNewKey read it later. Calling either before this method would dereference null.
        mConfig = config;
        if (mBleThd == null) {
            return false;
        }
        // The key device is handed over before initialize connects, so the thread already holds it
        // for the link.
        mBleThd.setupKeyDevice(mKeyDevice);
        return mBleThd.initialize(config.ScooterMac(), mListener, config.ScooterId());
    }

    /**
     * Keeps the key device for the thread and stores it through Config under the licence plate.
     */
    public void setKeyDevice(byte[] keyDevice) {
        mKeyDevice = keyDevice;
        // Config keeps a copy per plate, and the thread gets it right away if one is running, so a
        // key change takes effect without reinitializing.
        Config.Inst().setKeyDevice(mLpn, keyDevice);
        if (mBleThd != null) {
            mBleThd.setupKeyDevice(keyDevice);
        }
    }

    public boolean isPair(String mac) {
        return BluetoothHelper.isPaired(mac);
    }

    public boolean isBleStart() {
        return mBleThd != null && mBleThd.isServerStarted();
    }

    public boolean isScooterConnected() {
        return mBleThd != null && mBleThd.isDeviceConnected();
    }

    public boolean startBle() {
        return mBleThd != null && mBleThd.startServerAsync();
    }

    public boolean stopBle() {
        return mBleThd != null && mBleThd.stopServer();
    }

    public boolean doPair() {
        return mBleThd != null && mBleThd.doPair();
    }

    public boolean unPair(String mac) {
        return mBleThd != null && mBleThd.unPair();
    }

    /**
     * Asks the scooter for its key-pair randoms (181); the reply continues in mListener.
     */
    public boolean changeKey() {
        return mBleThd != null && mBleThd.getScooterData(181);
    }

    public boolean lock() {
        return mBleThd != null && mBleThd.lock();
    }

    public boolean unlock() {
        return mBleThd != null && mBleThd.unlock();
    }

    public boolean opentrunk() {
        return mBleThd != null && mBleThd.openTrunk();
    }

    public boolean findMyScooter() {
        return mBleThd != null && mBleThd.findMyScooter();
    }

    /**
     * Data requests are answered through one of the onScooterDataRes overloads under the same
     * code. For example, the battery parser is called with 1000.
     */
    public boolean getScooterStatus() {
        return getScooterData(1005);
    }

    public boolean getTotalMileage() {
        return getScooterData(1002);
    }

    public boolean getBatCap() {
        return getScooterData(1000);
    }

    public boolean getErrors() {
        return getScooterData(161);
    }

    public boolean getTpmsData() {
        return getScooterData(1006);
    }

    public boolean getChargingInfo() {
        // The charger reply comes back as onChargerCommandRes with 3003, for example "charger 3003
        // 1" in the protocol tests.
        return mBleThd != null && mBleThd.startCharging(3003, null);
    }

    /**
     * Renews the on-board charger's token: scooter MAC, the user's access token and scooter id.
     */
    public boolean doRenewChargerToken(String token) {
        return mBleThd != null
                && mBleThd.startCharging(3005, new String[]{mConfig.ScooterMac(), token, mConfig.ScooterId()});
    }

    /**
     * A set request is answered by onSetSettingsRes under the same code, where 0 means the scooter
     * accepted it and 1 means it did not. The protocol layer builds no frame for a value outside
     * the setting's range, for example 2008 accepts only 0 to 4.
     */
    public boolean setReginLevel(long value) {
        return setSettings(2012, value);
    }

    public boolean getReginLevel() {
        return getSettings(2012);
    }

    public boolean setAutoUnLockByTrunk(long value) {
        return setSettings(2020, value);
    }

    public boolean getAutoUnLockByTrunk() {
        return getSettings(2020);
    }

    public boolean setAutoLockTimer(long value) {
        return setSettings(2017, value);
    }

    public boolean getAutoLockTimer() {
        return getSettings(2017);
    }

    /**
     * The int widens to long, so it follows the same path as the other scalar settings.
     */
    public boolean setLightDelay(int value) {
        return setSettings(2009, value);
    }

    public boolean getLightDelay() {
        return getSettings(2009);
    }

    public boolean setBreathingLight(long value) {
        return setSettings(2008, value);
    }

    public boolean getBreathingLight() {
        return getSettings(2008);
    }

    public boolean setProximity(long value) {
        return setSettings(2025, value);
    }

    public boolean getProximity() {
        return getSettings(2025);
    }

    public boolean setOverSpeed(long value) {
        return setSettings(2002, value);
    }

    public boolean getOverSpeed() {
        return getSettings(2002);
    }

    public boolean setLowSpeedAlert(long value) {
        return setSettings(2010, value);
    }

    public boolean getLowSpeedAlert() {
        return getSettings(2010);
    }

    public boolean setProximityThreshold(long value) {
        return setSettings(2026, value);
    }

    public boolean getProximityThreshold() {
        return getSettings(2026);
    }

    /**
     * Array settings go through setSettingsArray, because their frames carry several values. The
     * protocol tests build five values for 2027 and three for 2130.
     */
    public boolean setTimebaseSilentMode(long[] values) {
        return mBleThd != null && mBleThd.setSettingsArray(2027, values);
    }

    public boolean getTimebaseSilentMode() {
        return getSettings(2027);
    }

    public boolean setTPMSThreshold(int front, int rear) {
        // Values are whole units, front first, and are sent as tenths. The front must be 27 to 33
        // and the rear 33 to 40, so {27, 40} goes out as 270 and 400, while {26, 36} builds no
        // frame.
        return mBleThd != null && mBleThd.setSettingsArray(2021, new long[]{front, rear});
    }

    public boolean getTPMSThreshold() {
        return getSettings(2021);
    }

    public boolean setSafetyEnhanceMode(int value) {
        return setSettings(2028, value);
    }

    public boolean getSafetyEnhanceMode() {
        return getSettings(2028);
    }

    public boolean setHappyBirthday(long[] values) {
        return mBleThd != null && mBleThd.setSettingsArray(2130, values);
    }

    public boolean getHappyBirthday() {
        return getSettings(2130);
    }

    private boolean getScooterData(int cmd) {
        return mBleThd != null && mBleThd.getScooterData(cmd);
    }

    private boolean setSettings(int cmd, long value) {
        return mBleThd != null && mBleThd.setSettings(cmd, value);
    }

    private boolean getSettings(int cmd) {
        return mBleThd != null && mBleThd.getSettings(cmd);
    }

    /**
     * Change key, second step: the scooter's randoms go to GetKey, and its reply is written to the
     * scooter (182). Runs off the BLE thread, since it waits on the network.
     */
    private void requestNewKey(final byte[][] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // data[0] and data[1] are the two 32-byte halves that the protocol splits out of
                // the scooter's 64-byte 181 reply.
                GetKeyExtOutData key = null;
                try {
                    key = WebApi.Inst().getKey(mConfig.OemSever(), mConfig.AuthorizationToken(),
                            UUID.fromString(mConfig.ScooterId()), data[0], data[1]);
                } catch (Exception e) {
                    // A network failure or a ScooterId that is not a UUID ends up here and leaves
                    // key null.
                    Log.e(TAG, "[DemoService] changeKey:" + e);
                }
                if (key != null) {
                    // The new key device is only parked here. onScooterCommandRes stores it once
                    // the scooter acknowledges 182 with 0, so a refused change keeps the old key
                    // in use.
                    mNewKeyDevice = key.KeyDevice;
                    if (mBleThd.setScooterChangeKey(182, key.KeyScooter, key.KeyDevice)) {
                        // The write was accepted, so the real outcome arrives later as the
                        // scooter's 182 reply and no failure is reported here.
                        return;
                    }
                }
                // Every failure path is reported as a 182 result of 1: GetKey failed, it returned
                // nothing, or the write was not accepted. This call runs on the worker thread, so
                // the callback receives it on that thread and not on the BLE thread.
                mListener.onScooterCommandRes(182, 1);
            }
        }).start();
    }

    /**
     * Passes every scooter event on to the main screen; the change-key replies (181, 182) are
     * acted on here first.
     */
    private final ScooterEventListener mListener = new ScooterEventListener() {
        // Each forward returns false while no callback has been set, so events that arrive before
        // setCallBk count as unhandled.
        @Override
        public boolean onPairRes(int _result) {
            return mCallBk != null && mCallBk.onPairRes(_result);
        }

        @Override
        public boolean onConnect() {
            return mCallBk != null && mCallBk.onConnect();
        }

        @Override
        public boolean onDisConnect() {
            return mCallBk != null && mCallBk.onDisConnect();
        }

        @Override
        public boolean onScooterCommandRes(int _cmd, int _result) {
            // The key is stored only when a key change is pending and the scooter reported 0.
            // Clearing it afterwards stops a later 182 reply from storing it again.
            if (_cmd == 182 && _result == 0 && mNewKeyDevice != null) {
                setKeyDevice(mNewKeyDevice);
                mNewKeyDevice = null;
            }
            return mCallBk != null && mCallBk.onScooterCommandRes(_cmd, _result);
        }

        @Override
        public boolean onScooterDataRes(int _cmd, int _result, long[] _data) {
            return mCallBk != null && mCallBk.onScooterDataRes(_cmd, _result, _data);
        }

        @Override
        public boolean onScooterDataRes(int _cmd, int _result, byte[][] _data) {
            // Any 181 reply starts the request, whatever its result code. The parser delivers one
            // only when all 64 key bytes are present, and the screen still sees the reply
            // afterwards.
            if (_cmd == 181) {
                requestNewKey(_data);
            }
            return mCallBk != null && mCallBk.onScooterDataRes(_cmd, _result, _data);
        }

        @Override
        public boolean onScooterDataRes(int _cmd, int _result, byte[] _data) {
            return mCallBk != null && mCallBk.onScooterDataRes(_cmd, _result, _data);
        }

        @Override
        public boolean onScooterDataRes(int _cmd, int _result, String[] _data) {
            return mCallBk != null && mCallBk.onScooterDataRes(_cmd, _result, _data);
        }

        @Override
        public boolean onSetSettingsRes(int _setting, int _result) {
            return mCallBk != null && mCallBk.onSetSettingsRes(_setting, _result);
        }

        @Override
        public boolean onGetSettingsRes(int _setting, int _result, long[] _data) {
            return mCallBk != null && mCallBk.onGetSettingsRes(_setting, _result, _data);
        }

        @Override
        public boolean onNotification(int _cmd, byte[] _data) {
            return mCallBk != null && mCallBk.onNotification(_cmd, _data);
        }

        @Override
        public boolean onChargerNotify(int _cmd) {
            return mCallBk != null && mCallBk.onChargerNotify(_cmd);
        }

        @Override
        public boolean onChargerCommandRes(int _cmd, int _id, String[] _json) {
            return mCallBk != null && mCallBk.onChargerCommandRes(_cmd, _id, _json);
        }
    };
}
