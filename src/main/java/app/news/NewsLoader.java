/*
 * Fetches the ad list for the signed-in user and returns null when ConfigStore reports no login.
 * Otherwise it sends the stored profile through a NewsWebRequest whose client is built from a
 * bundled certificate asset. The call blocks until the request finishes, so it runs off the main
 * thread.
 */
package app.news;

import android.app.Activity;
import android.content.Context;

import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Model.AdsVO;

import java.util.List;

public class NewsLoader {

    public List<AdsVO> fetchAds(Activity activity){
        List<AdsVO> ads = null;
        Context context = activity.getApplicationContext();
        if (ConfigStore.getInstance(activity).isLoggedIn()){
            ConfigStore configStore = ConfigStore.getInstance(activity);
            ProfileVO profileVO = configStore.getProfile();
            NewsWebRequest newsWebRequest = new NewsWebRequest(context,"PGO_CA.cer");
            ads = newsWebRequest.requestAds(profileVO);
        }

        return ads;
    }
}
