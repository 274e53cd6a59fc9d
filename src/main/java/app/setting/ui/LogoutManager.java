package app.setting.ui;

import android.content.Context;
import android.content.Intent;

import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainLogic;

/**
 * Lazily created shared instance bound to the MainActivity that last asked for it, until it logs
 * out.
 */
public class LogoutManager {
    private MainActivity activity;
    private ConfigStore configStore;
    public static LogoutManager instance;

    public LogoutManager(Context context) {
        this.activity = (MainActivity) context;
        this.configStore = ConfigStore.getInstance(context);
    }

    /**
     * A call from another activity (e.g. a new MainActivity after logging in again) binds a new
     * instance to it.
     */
    public static LogoutManager getInstance(Context context){
        if ((instance == null) || (instance.activity != context)) {
            instance = new LogoutManager(context);
        }

        return instance;
    }

    /**
     * Order: request server logout with the current token, then clear local data, then open login
     * and close this activity.
     */
    public void logout() {
        ProfileVO profileVO = configStore.getProfile();
        SettingWebRequest settingWebRequest = new SettingWebRequest(activity, "PGO_CA.cer");
        // The push token is unbound while the session's access token is still valid.
        MainLogic.getInstance(activity).deleteDeviceToken(profileVO, profileVO.getDevice_token());
        // Blocks until the request finishes; the result is not checked, so local logout proceeds
        // even if the server call fails.
        settingWebRequest.requestLogout(profileVO);

        activity.sendMessage(110);
        activity.sendMessage(110);
        activity.sendMessage(110);
        // Clearing must come after the logout request, which still needs the token from the
        // profile.
        configStore.clearAll();

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // The shared instance lets go of the finished activity.
        instance = null;
	}
}
