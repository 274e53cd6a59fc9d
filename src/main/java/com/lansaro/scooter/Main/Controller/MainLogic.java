package com.lansaro.scooter.Main.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.client.core.webapi.ApiConfig;
import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.AppStateRouter;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.Main.ResultModel.VersionResultVO;

import java.util.List;

public class MainLogic {
    public static MainLogic instance;
    private Activity activity;
    private AppStateRouter appManager;
    private MainWebRequest api;
    private ConfigStore store;

    public MainLogic(Context context) {
        // The cast throws ClassCastException unless the context is an Activity.
        this.activity = (Activity) context;
        api = new MainWebRequest(activity.getApplicationContext(), "PGO_CA.cer");
        store = ConfigStore.getInstance(context);
        appManager = AppStateRouter.renewInstance(context);
    }

    /**
     * Always builds a fresh MainLogic and replaces the static instance. Nothing is reused between
     * calls.
     */
    public static MainLogic getInstance(Context context) {
        instance = null;
        instance = new MainLogic(context);
        return instance;
    }

    public ProfileVO changeKey(ProfileVO profile) {
        ScooterVO scooter = store.getCurrentScooter();
        String myToken = DataHelper.generateUuid();
        Integer oldPair = scooter.getIsBlePair();
        String oldToken = scooter.getPair_token();
        // The flag and token are set before the request so pairScooter sends the new values. The
        // scooter is saved after the request, carrying the same token, or its old flag and token
        // when the server did not take the new one.
        scooter.setIsBlePair(1);
        scooter.setPair_token(myToken);
        if (api.pairScooter(profile, scooter) == null) {
            scooter.setIsBlePair(oldPair);
            scooter.setPair_token(oldToken);
        }
        Log.e("MainLogic", "changeKey = " + scooter.toString());
        store.saveScooter(scooter);

        // Returns the same profile object that was passed in.
        return profile;
    }

    public void checkAppVersion() {
        Context appContext = activity.getApplicationContext();
        Boolean isNetworkAvaliable = AccountStatus.getInstance(activity).isNetworkConnected();
        String appVersion = DataHelper.getAppVersion(appContext);

        if (isNetworkAvaliable) {
            // A null remote version fails the equals below and so shows the update dialog; a failed
            // request gives no version info, and so a null remote version.
            VersionResultVO versionInfo = api.getVersionInfo();
            String remoteVersion = versionInfo == null ? null : versionInfo.getVersion();
            store.saveAppVersion(remoteVersion);

            if (appVersion.equals(remoteVersion)) {
                // 表示前後版號相等，不需要重新做任何動作
                return;
            }

        } else {
            // With no stored version, the empty default never matches a nonempty app version, so
            // the dialog shows.
            String localVersion = store.getAppVersion();

            if (appVersion.equals(localVersion)) {
                return;
            }
        }

        // Reached on any version mismatch, online or offline.
        appManager.showUpdateAppDialog();
    }

    public void deleteDeviceToken(ProfileVO profile, String deviceToken) {
        // Only asks the server to delete the given token. The profile itself is not changed here.
        api.deleteDeviceToken(profile, deviceToken);
    }

    public String getToken() {
        ProfileVO account = store.getCurrentProfile();
        ScooterVO scooter = store.getCurrentScooter();

        return this.api.requestScooterToken(account, scooter);
    }

    public void refreshAds() {
        Boolean isNetworkAvaliable = AccountStatus.getInstance(activity).isNetworkConnected();

        if (isNetworkAvaliable) {
            ProfileVO account = store.getCurrentProfile();
            List<AdsVO> adsList = api.getAdsList(account);
            // A failed request gives null; the stored ads then stay as they were, as when offline.
            if (adsList == null) {
                return;
            }

            // 根據取得的廣告連結來抓取實際廣告圖片
            for (int i = 0; i < adsList.size(); i++) {
                AdsVO ad = adsList.get(i);
                String adsUrl = ad.getPath();

                // Ads without a path keep whatever bsNewsPic they arrived with and are still
                // saved.
                if (adsUrl != null) {
                    String content = fetchAdsImage(api, ad.getPath());
                    ad.setBsNewsPic(content);

                    adsList.set(i, ad);
                }
            }

            // The list is saved and broadcast only after every image fetch has returned, so
            // listeners see it complete. When offline, neither happens and the stored ads stay as
            // they were.
            store.saveHomepageAds(adsList);

            Intent intent = new Intent("INNER_BROADCAST_UPDATE_HOMEPAGEADS");
            intent.putExtra("action", "UpdateAds");
            activity.sendBroadcast(intent);
        }
    }

    public String fetchAdsImage(MainWebRequest webRequest, String contentUrl) {
        // Plain concatenation with no separator added, so the path must fit the way hostUrl ends.
        return webRequest.fetchBitmapData((ApiConfig.hostUrl + contentUrl));
    }

    public void registerDeviceToken(ProfileVO profile, String newDeviceToken) {
        // Registers the token, unlike deleteDeviceToken, which deletes it.
        api.registerDeviceToken(profile, newDeviceToken);
    }

    public void updateMileage(ProfileVO profile, String motorId, String newMileage) {
        // Only the mileage is sent. No other profile field is touched.
        api.updateMileage(profile, motorId, newMileage);
    }
}
