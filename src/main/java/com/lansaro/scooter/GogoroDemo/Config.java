/*
 * Keeps the process-wide demo settings and the per-scooter device key, stored in the "pgo" shared
 * preferences through KeyStoreHelper. Inst creates the single instance on first use. init must run
 * before readKeyDevice or writeKeyDevice, because it sets up the preferences and helper they use,
 * and it also loads the key for the given MAC.
 */
package com.lansaro.scooter.GogoroDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lansaro.scooter.GlobalData.KeyStoreHelper;

public class Config {

    private static Config config = null;

    public final static String DefAuthorizationToken = "TheAuthorizationTokenShouldBeCreatedFromOemServer";

    public   String mOemSever = "" ;
    public   String mGogoroServer = "" ;
    public   String mScooterId = "";
    public   String mScooterMac = "";

    public byte[] mKeyDevice;

    private boolean mbInit = false;
    private KeyStoreHelper keyStoreHelper;
    private SharedPreferences mSettings;

    public static Config Inst() {
        if(config == null){
            config = new Config();  //first call, create inst().
        }
        return config;
    }

    //be careful, any old ref of the Inst/config will not be updated.
    public static Config resetInst() {
        // Nulling first forces Inst to build a fresh object, which also clears mbInit so init can
        // run again, for example with another MAC.
        config = null;//Clear old inst
        config = Inst();
        return config;
    }

    public String AuthorizationToken() { return DefAuthorizationToken; }

    public String GogoroServer(){
        return mGogoroServer;
    }

    public String OemSever(){
        return  mOemSever;
    }

    public String ScooterId(){
        return mScooterId;
    }

    public String ScooterMac() { return mScooterMac; }

    public void init(Context context, String ScooterMac){
        // Only the first call has effect; later calls, even with a different MAC, keep the key
        // already loaded.
        if(mbInit){
            return;
        }
        mSettings = context.getSharedPreferences("pgo", Context.MODE_PRIVATE);
        keyStoreHelper = KeyStoreHelper.getInstance(context);

        mKeyDevice = readKeyDevice(ScooterMac);
        mbInit = true;
    }

    public boolean isInit(){
        return mbInit;
    }

    public boolean isKeyDevice(){
        return (mKeyDevice != null) && (mKeyDevice.length >= 0);
    }

    public byte[] readKeyDevice(String ScooterMac){
        byte[] KeyDevice = null;

        // The entry name is the helper's transform of the MAC plus "_KeyDevice"; the stored value
        // goes through decrypt before Base64 decoding.
        String KeyStr = keyStoreHelper.encrypt(ScooterMac + "_KeyDevice");

        String base64_key_device = mSettings.getString(KeyStr, "");
        KeyStr = keyStoreHelper.decrypt(base64_key_device);

        // A missing entry reads as an empty string, and a null or empty result leaves the key
        // null.
        if(KeyStr != null && KeyStr.length() > 0){
            KeyDevice = Base64.decode(KeyStr, Base64.DEFAULT);
        }

        return KeyDevice;

    }

    public void setKeyDevice(String ScooterMac, byte[] KeyDevice){
        // Updates the in-memory key first so isKeyDevice sees it at once; apply then saves the
        // preference in the background.
        mKeyDevice = KeyDevice;
        writeKeyDevice(ScooterMac, KeyDevice);
    }

    public void writeKeyDevice(String ScooterMac, byte[] KeyDevice){
        String base64_key_device = Base64.encodeToString(KeyDevice, Base64.DEFAULT);

        SharedPreferences.Editor mEditor = mSettings.edit();

        String KeyStr = keyStoreHelper.encrypt(ScooterMac + "_KeyDevice");
        String Base64KeyStr = keyStoreHelper.encryptValue(base64_key_device);

        mEditor.putString(KeyStr, Base64KeyStr);

        mEditor.apply();
    }

}
