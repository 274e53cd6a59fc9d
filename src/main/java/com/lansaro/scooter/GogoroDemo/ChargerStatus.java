/*
 * Parses charger plug and trunk state from JSON and renders both as names for logging. fromJson
 * logs a failure and returns null.
 */
package com.lansaro.scooter.GogoroDemo;

import android.util.Log;

import com.google.gson.annotations.Expose;

public class ChargerStatus {
    protected static final String TAG =  "BLEDemo";

    @Expose
    protected int ChargerDetect = 0;
    @Expose
    protected int ChargerTrunkState = 0;

    public static ChargerStatus fromJson(String objString) {
        ChargerStatus res = null;
        try
        {
            res = JsonUtils.deserialize(objString, ChargerStatus.class);
        } catch (Exception e) {
            Log.e(TAG, "ChargerStatus fromJson: skip:" + e);
            e.printStackTrace();
        }
        return res;
    }

    public String dumpString(){
        String detectString = String.valueOf(ChargerDetect);
        String TrunkState =  String.valueOf(ChargerTrunkState); // Close(0), Open(1), Lock(2)

        // Values outside the mapped codes keep their number from the lines above, e.g. a detect
        // value of 3 prints as "3".
        if(ChargerDetect == 0) {
            detectString = "PluggedOut";
        }else if(ChargerDetect == 1){
            detectString = "PluggedIn";
        }

        if(ChargerTrunkState == 0) {
            TrunkState = "Closed";
        }else if(ChargerTrunkState == 1){
            TrunkState = "Open";
        }else if(ChargerTrunkState == 2){
            TrunkState = "Locked";
        }

        // The result starts with a comma, e.g. detect 1 and trunk 2 give
        // ",chargerDetect=PluggedIn,chargerTrunkState=Locked".
        String Msg= ",chargerDetect=" + detectString +
                ",chargerTrunkState=" + TrunkState ;

        return Msg;
    }

}
