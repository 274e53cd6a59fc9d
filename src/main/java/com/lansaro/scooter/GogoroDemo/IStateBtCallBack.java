package com.lansaro.scooter.GogoroDemo;

import android.content.Intent;

/**
 * Receives the Bluetooth state broadcasts that BtStateReceiver forwards.
 */
public interface IStateBtCallBack {
    /**
     * Receives the raw broadcast intent; its action separates bond-state changes from adapter
     * state changes.
     */
    void onReceive(Intent intent);
}
