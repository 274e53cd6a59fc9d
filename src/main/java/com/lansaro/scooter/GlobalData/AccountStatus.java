/*
 * Answers yes-or-no questions about device and account state: Bluetooth, location providers,
 * network, location permission, and whether a scooter is stored and paired. The scooter checks
 * read ConfigStore through the same application context. One shared instance is created on the
 * first getInstance call, and later calls ignore their context argument.
 */
package com.lansaro.scooter.GlobalData;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.lansaro.scooter.Login.Model.ScooterVO;

import java.util.List;

public class AccountStatus {
    private Context context;
    public static AccountStatus instance;

    /**
     * Keeps the application context of the first context passed, so that the singleton holds no
     * Activity.
     */
    public AccountStatus(Context context){
        this.context = context.getApplicationContext();
    }

    public static AccountStatus getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStatus(context);
        }
        return instance;
    }

    public boolean isBluetoothEnabled() {
        // Uses the device's default adapter; this check does not go through the stored context.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    public boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both providers must be on: GPS on with network off gives false. If a query throws, the
        // flags keep what was set before the exception, so the result is false.
        if(!gps_enabled || !network_enabled){

            return false;
        } else {
            return true;
        }
    }

    public boolean isNetworkConnected(){
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields false without a connection check.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            return  networkInfo.isConnected();
        }else{
            return  false;
        }
    }

    // A scooter is bound to the logged-in account (the stored scooter list is not empty).
    public boolean hasScooter() {
        List<ScooterVO> scooters = ConfigStore.getInstance(context).getScooters();
        return scooters != null && !scooters.isEmpty();
    }

    // The current scooter is paired over Bluetooth (pair state 1).
    public boolean isPaired() {
        return hasScooter() && ConfigStore.getInstance(context).getPairState() == 1;
    }

    public boolean hasLocationPermission() {
        // Checks fine location only; holding coarse location alone counts as not granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
