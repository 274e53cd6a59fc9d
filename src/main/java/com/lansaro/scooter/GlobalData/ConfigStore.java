/*
 * Keeps the signed-in profile, the user's scooter list and a few flags in the private
 * SharedPreferences file "pgo", and caches the profile, the list and the selected scooter in
 * memory. Writes go through putObject, putBoolean or putEncryptedString: each passes the key name
 * through KeyStoreHelper.encrypt, turns objects into Gson JSON, and commits at once. Reads encrypt
 * the key name the same way so the lookup matches, then decrypt and parse. The update methods
 * change the cached current scooter, put it back at currentIndex and call saveScooters, which
 * stores the whole list and works out the selected scooter again from its default flag. One shared
 * instance comes from getInstance, and clearAll empties the file and resets the cache.
 */
package com.lansaro.scooter.GlobalData;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.Diagnosis.Model.ErrorVO;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.Main.Model.BatcapVO;

import java.lang.reflect.Type;
import java.util.List;

public class ConfigStore {
    /**
     * One editor is shared by every write, and each write commits it straight away.
     */
    private Context context;
    private KeyStoreHelper crypto;
    private Gson gson = new Gson();
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private ProfileVO currentProfile;
    private List<ScooterVO> scooters;
    private ScooterVO currentScooter;
    /**
     * Position of currentScooter within scooters; getBatcap, getConfig, getPairState and
     * getMileage read through currentScooter, so they need a scooter loaded or saved first.
     */
    private int currentIndex;
    /**
     * Set by getInstance; clearAll resets the cached data but keeps this instance.
     */
    public static ConfigStore instance;

    @SuppressWarnings("unused")
    public ConfigStore(Context context) {
        // The application context is kept, so that the singleton holds no Activity.
        this.context = context.getApplicationContext();
        // The crypto helper must exist before the reads below, because every key name is encrypted
        // before lookup.
        this.crypto = KeyStoreHelper.getInstance(context);
        this.prefs = this.context.getSharedPreferences("pgo", Context.MODE_PRIVATE);
        this.editor = prefs.edit();

        // With no saved list (items null) the scooter fields stay unset and currentIndex stays 0.
        List<ScooterVO> items = this.loadScooters();
        if (items != null) {
            this.scooters = items;
            // The selected scooter is the first one flagged default in the saved list.
            this.setCurrentIndex(indexOfDefaultScooter(items));
            this.currentScooter = getCurrentScooter();
        }

        //Init profile
        this.currentProfile = this.getProfile();
    }

    //Create a static cross activity scope instance
    public static ConfigStore getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed on later calls are not
        // used.
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    // Keys and values are stored encrypted
    public void putBoolean(String key, Boolean value) {
        // The key name goes through encrypt, which gives the same text every time, so getBoolean
        // finds it; the boolean itself is stored as is.
        String encryptedKey = this.crypto.encrypt(key);

        this.editor.putBoolean(encryptedKey, value);
        // commit writes to disk before returning.
        this.editor.commit();
    }

    public void putObject(String key, Object object) {
        String encryptedKey = this.crypto.encrypt(key);
        // The JSON goes through encryptValue, which adds a fresh nonce, so saving the same object
        // twice stores different text.
        String encryptedObj = this.crypto.encryptValue(this.gson.toJson(object));

        this.editor.putString(encryptedKey, encryptedObj);
        this.editor.commit();
    }

    public void putEncryptedString(String key, String value) {
        String encryptedKey = this.crypto.encrypt(key);
        String encryptedValue = this.crypto.encryptValue(value);

        this.editor.putString(encryptedKey, encryptedValue);
        this.editor.commit();
    }

    public List<ErrorVO> getErrorCodes() {
        // A TypeToken keeps the element type that List<ErrorVO> would lose to erasure, so Gson
        // builds ErrorVO items.
        Type listType = new TypeToken<List<ErrorVO>>() {}.getType();
        return this.getObject("allErrorCodes", listType);
    }

    public List<ScooterVO> loadScooters() {
        Type listType = new TypeToken<List<ScooterVO>>() {}.getType();
        return this.getObject("myScooters", listType);
    }

    public BatcapVO getBatcap() {
        return this.currentScooter.getBatcapVO();
    }

    public ConfigVO getConfig() {
        return this.currentScooter.getConfigVO();
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getPairState() {
        return this.currentScooter.getIsBlePair();
    }

    public String getMileage() {
        return this.currentScooter.getMileage();
    }

    public ScooterVO getCurrentScooter() {
        return this.scooters.get(this.getCurrentIndex());
    }

    /**
     * Returns the index of the first scooter flagged default, or scooters.size() when none is. For
     * example, with three scooters and none flagged it returns 3, the value saveScooters checks
     * for.
     */
    public int indexOfDefaultScooter(List<ScooterVO> scooters) {
        int index = 0;

        for (ScooterVO item: scooters) {
            if (item.getDefault()) {
                return index;
            }

            index++;
        }

        return scooters.size();
    }

    public List<AdsVO> getAds() {
        Type listType = new TypeToken<List<AdsVO>>() {}.getType();
        return this.getObject("jsonHomepageAdsVO", listType);
    }

    public ProfileVO getCurrentProfile() {
        return currentProfile;
    }

    public List<ScooterVO> getScooters() {
        return scooters;
    }

    public ProfileVO getProfile() {
        return this.getObjectOfClass("myProfile", ProfileVO.class);
    }

    public boolean isLoggedIn() {
        return this.getBoolean("isLogin");
    }

    public boolean isSharePreReset() {
        return this.getBoolean("isResetSharePre2");
    }

    /**
     * A key that was never written reads as false.
     */
    public boolean getBoolean(String key) {
        String encryptedKey = this.crypto.encrypt(key);
        return this.prefs.getBoolean(encryptedKey,false);
    }

    /**
     * Mirror of putObject: same stable key encryption, then decrypt and parse. The result is cast
     * to whatever T the caller expects.
     */
    public <T> T getObject(String key, Type type) {
        String encryptedKey = this.crypto.encrypt(key);
        String encryptedObj = this.prefs.getString(encryptedKey, "");
        String json = this.crypto.decrypt(encryptedObj);
        return this.gson.fromJson(json, type);
    }

    public <T> T getObjectOfClass(String key, Class<T> clazz) {
        String encryptedKey = this.crypto.encrypt(key);
        String encryptedObj = this.prefs.getString(encryptedKey, "");
        String json = this.crypto.decrypt(encryptedObj);
        return this.gson.fromJson(json, clazz);
    }

    /**
     * Each named entry is removed only if present, and each scooter's "<plate>_KeyDevice" entry is
     * found through the saved scooter list.
     */
    public void clearAll() {
        if (this.prefs.contains(this.crypto.encrypt("isLogin"))) {
            this.editor.remove(this.crypto.encrypt("isLogin"));
        }

        if (this.prefs.contains(this.crypto.encrypt("currentAppVersion"))) {
            this.editor.remove(this.crypto.encrypt("currentAppVersion"));
        }

        if (this.prefs.contains(this.crypto.encrypt("myProfile"))) {
            this.editor.remove(this.crypto.encrypt("myProfile"));
        }

        if (this.prefs.contains(this.crypto.encrypt("myScooters"))) {
            List<ScooterVO> scooters = this.loadScooters();
            for (ScooterVO scooter: scooters) {
                String key = this.crypto.encrypt(scooter.getLicense_plate_number() + "_KeyDevice");
                if (this.prefs.contains(key)) {
                    this.editor.remove(key);
                }
            }
            this.editor.remove(this.crypto.encrypt("myScooters"));
        }

        if (this.prefs.contains(this.crypto.encrypt("jsonHomepageAdsVO"))) {
            this.editor.remove(this.crypto.encrypt("jsonHomepageAdsVO"));
        }

        if (this.prefs.contains(this.crypto.encrypt("jsonNewspageAdsVO"))) {
            this.editor.remove(this.crypto.encrypt("jsonNewspageAdsVO"));
        }

        if (this.prefs.contains(this.crypto.encrypt("allErrorCodes"))) {
            this.editor.remove(this.crypto.encrypt("allErrorCodes"));
        }

        if (this.prefs.contains("isResetSharePre1")) {
            this.editor.remove("isResetSharePre1");
        }

        if (this.prefs.contains("isResetSharePre2")) {
            this.editor.remove("isResetSharePre2");
        }

        if (this.prefs.contains(this.crypto.encrypt("exchangeproduct"))) {
            this.editor.remove(this.crypto.encrypt("exchangeproduct"));
        }

        // clear() empties the whole file when commit runs, including keys not named above.
        this.editor.clear();
        this.editor.commit();

        // The cache is reset to match the empty file, so anything that reads currentScooter needs
        // a new saveScooters first.
        this.currentProfile = null;
        this.currentScooter = null;
        this.scooters = null;
        this.currentIndex = 0;
    }

    public void saveErrorCodes(List<ErrorVO> params) {
        this.putObject("allErrorCodes", params);
    }

    /**
     * Replaces the scooter at the current slot and stores the list. Unlike saveScooters, it leaves
     * currentIndex as it is.
     */
    public void saveScooter(ScooterVO scooter) {
        this.setCurrentScooter(scooter);
        scooters.set(getCurrentIndex(), scooter);

        this.putObject("myScooters", scooters);
        this.setScooters(scooters);
    }

    public void saveScooters(List<ScooterVO> items) {
        // With no scooter flagged default, e.g. a new list from the server, the first one becomes
        // the default, as at login.
        if (this.indexOfDefaultScooter(items) == items.size()) {
            // The list must not be empty: with zero items the index check gives 0 == 0 and get(0)
            // throws.
            items.get(0).setDefault(true);
        }
        this.putObject("myScooters", items);
        this.setScooters(items);

        // The index is worked out again after the default flag may have been set; for example, [A,
        // B, C] with none flagged becomes A default and index 0.
        this.setCurrentIndex(this.indexOfDefaultScooter(items));
        this.setCurrentScooter(items.get(this.currentIndex));
    }

    public void saveAppVersion(String value) {
        this.putEncryptedString("currentAppVersion", value);
    }

    // Read back the way saveAppVersion writes it: encrypted key and value; "" when none is saved.
    public String getAppVersion() {
        return this.crypto.decrypt(this.prefs.getString(this.crypto.encrypt("currentAppVersion"), ""));
    }

    public void saveHomepageAds(List<AdsVO> items) {
        this.putObject("jsonHomepageAdsVO", items);
    }

    public void setLoggedIn(Boolean value) {
        this.putBoolean("isLogin", value);
    }

    public void saveProfile(ProfileVO obj) {
        this.putObject("myProfile", obj);
        this.setCurrentProfile(obj);
    }

    public void setResetSharePre2(Boolean value) {
        this.putBoolean("isResetSharePre2", value);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrentScooter(ScooterVO currentScooter) {
        this.currentScooter = currentScooter;
    }

    public void setCurrentProfile(ProfileVO currentProfile) {
        this.currentProfile = currentProfile;
    }

    public void setScooters(List<ScooterVO> scooters) {
        this.scooters = scooters;
    }

    public void updateKeyDevice(String value) {
        // Each update method changes the cached scooter, puts it back at currentIndex and stores
        // the list through saveScooters. That call sets currentIndex and currentScooter again from
        // the default flag, so both end on the default scooter.
        this.currentScooter.setKeyDevice(value);
        this.scooters.set(this.getCurrentIndex(), this.currentScooter);

        this.saveScooters(this.scooters);
    }

    public void updateMileage(String value) {
        this.currentScooter.setMileage(value);
        this.scooters.set(this.getCurrentIndex(), this.currentScooter);

        this.saveScooters(this.scooters);
    }

    public void updatePairToken(String value) {
        this.currentScooter.setPair_token(value);
        this.scooters.set(this.getCurrentIndex(), this.currentScooter);

        this.saveScooters(this.scooters);
    }

    public void saveToggleStatus(Integer value) {
        this.currentScooter.setIsEnableNotify(value);
        this.scooters.set(this.getCurrentIndex(), this.currentScooter);

        this.saveScooters(this.scooters);
    }

    public void updateIsBlePair(Integer value) {
        this.currentScooter.setIsBlePair(value);
        this.scooters.set(this.getCurrentIndex(), this.currentScooter);

        this.saveScooters(this.scooters);
    }

    //Current scooter information
    public void updateBatcap(BatcapVO model) {
        this.currentScooter.setBatcapVO(model);
        this.scooters.set(this.getCurrentIndex(), this.currentScooter);

        this.saveScooters(this.scooters);
    }

    public void saveConfig(ConfigVO model) {
        this.currentScooter.setConfigVO(model);
        this.scooters.set(this.getCurrentIndex(), this.currentScooter);

        this.saveScooters(this.scooters);
    }
}
