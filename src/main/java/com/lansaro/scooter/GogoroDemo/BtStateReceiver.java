/*
 * Relays each received broadcast intent to an optional callback and then logs its action. Any
 * exception raised while doing so is caught and logged, so onReceive never throws.
 */
package com.lansaro.scooter.GogoroDemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BtStateReceiver extends BroadcastReceiver {
    protected static final String TAG =  "SctBle";

    protected  IStateBtCallBack mCallBk;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Without a callback set through setStateBtCallBack, the intent is only logged.
            if(mCallBk != null){
                mCallBk.onReceive(intent);
            }

            Log.d(TAG, "[BtStateReceiver] Service receiver action - " + action + ", intent=" + intent);

        } catch (Exception e) {
            Log.e(TAG, "[BtStateReceiver]:" + e);
            e.printStackTrace();
        }
    }

    protected void setStateBtCallBack(IStateBtCallBack callBack){
        mCallBk = callBack;
    }

}
