/*
 * Stores an AES key string and an IV string in a private SharedPreferences file, through one
 * shared instance created from the first context given.
 */
package com.lansaro.scooter.GlobalData;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyStoreSettings {
    private static KeyStoreSettings instance;
    private SharedPreferences prefs;

    public KeyStoreSettings(Context context){
        prefs = context.getSharedPreferences("KEYSTORE_SETTING", Context.MODE_PRIVATE);
    }

    public static KeyStoreSettings getInstance(Context context){
        if(instance == null){
            instance = new KeyStoreSettings(context);
        }
        return instance;
    }

    private String getString(String key) {
        // Returns an empty string, never null, for a key that was never written.
        return prefs.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply writes to disk in the background, while the new value is readable from prefs at
        // once.
        prefs.edit().putString(key, value).apply();
    }

    public String getAesKey(){
        return getString("PREF_KEY_AES");
    }

    public String getIv(){
        return getString("PREF_KEY_IV");
    }


    public void setAesKey(String aesKey){
        putString("PREF_KEY_AES", aesKey);
    }

    public void setIv(String iv){
        putString("PREF_KEY_IV", iv);
    }

}
