/*
 * Holds one charging snapshot parsed from JSON and turns it into a one-line readable string.
 * fromJson returns null when parsing throws, so callers must check the result before calling
 * dumpString.
 */
package com.lansaro.scooter.GogoroDemo;

import android.util.Log;

import com.google.gson.annotations.Expose;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * Charging snapshot filled from JSON; fields tagged Expose are the ones bound by JsonUtils.
 */
public class ChargerChargingInfo implements Serializable {
    protected static final String TAG =  "BLEDemo";

    @Expose
    public int ScooterBatteryLevel = 0;
    @Expose
    public int LowCapacity = 0;
    @Expose
    public int ChargingStatus = 0;
    @Expose
    public int ErrorCount = 0;
    @Expose
    public int LastErrType = 0;
    @Expose
    public int LastErrCode = 0;
    @Expose
    public DateTime ErrTime = null;

    public static ChargerChargingInfo fromJson(String objString) {
        ChargerChargingInfo res = null;
        try
        {
            res = JsonUtils.deserialize(objString, ChargerChargingInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "ChargerChargingInfo fromJson: skip:" + e);
            e.printStackTrace();
        }
        return res;
    }

    public String dumpString(){
        // Known status codes 0, 1 and 2 get a name; any other value stays as its decimal number,
        // so 5 prints as "5".
        String StatusString = String.valueOf(ChargingStatus);
        if(ChargingStatus == 0) {
            StatusString = "Not_charging";
        }else if(ChargingStatus == 1){
            StatusString = "Charging";
        }else if(ChargingStatus == 2){
            StatusString = "Charge_Full";
        }

        String Msg = "bat_level=" + ScooterBatteryLevel +
                ", " + "low_cap=" + LowCapacity +
                "," + "chargingStatus=" + StatusString +
                "," + "err_count=" + ErrorCount +
                "," + "last_err_type=" + LastErrType + "(0x" + String.format("%02X", LastErrType) + ")" +
                "," + "last_err_code=" + LastErrCode +
                "," + "err_time=" + (new DateTime(ErrTime)).toString() ;

        return Msg;
    }
}
