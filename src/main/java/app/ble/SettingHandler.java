package app.ble;

/**
 * Waits for the scooter's reply to the sound setting (set-setting type 0x80, reported as 2128).
 * The reply or its timeout ends the wait.
 */
public class SettingHandler {

    protected boolean waiting = true;

    protected void handleSettings(byte[] data, ScooterEventListener listener, ScooterBleThread mThread) {
        // A one-element array that receives the parsed value as an out-parameter.
        long[] result = {0L};
        ScooterProtocol.parseTwoByteValue(data, result);
        // Any nonzero value is reported as failure 1.
        listener.onSetSettingsRes(2128, result[0] == 0 ? 0 : 1);
        // Queues the next step on the BLE thread only after the listener has heard the result.
        mThread.handler.sendEmptyMessage(ScooterBleThread.SendHandler.CMD_WAIT_SOUND_RES);
    }

    protected void onResponseTimeout() {
        BtLog.logError("SettingHandler onResponseTimeout: no reply (waiting=" + waiting + ")");
        release();
    }

    protected void release() {
        waiting = false;
    }
}
