/*
 * Returns the maintenance history for the account's current scooter, or null when the account
 * status reports no scooter. With a scooter, it reads the saved profile and current scooter from
 * ConfigStore and asks MaintenanceWebRequest for the records, which blocks until the request
 * finishes.
 */
package app.maintenance.view;

import android.app.Activity;
import android.content.Context;

import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Maintenance.Model.MaintenanceHistoryVO;

import java.util.List;

public class MaintenanceHistoryLoader {
    public MaintenanceHistoryLoader() {
        super();
    }

    public List<MaintenanceHistoryVO> loadHistory(Activity callerContext) {
        List<MaintenanceHistoryVO> historyList = null;
        boolean haveScooter;
        Context applicationContext = callerContext.getApplicationContext();
        AccountStatus loginStatus = AccountStatus.getInstance(applicationContext);
        haveScooter = loginStatus.hasScooter();
        if (haveScooter){
            ProfileVO profile = ConfigStore.getInstance(callerContext).getProfile();
            ScooterVO scooter = ConfigStore.getInstance(callerContext).getCurrentScooter();
            // A certificate that can't be loaded surfaces here as an AssertionError from the
            // constructor, not as a null result.
            MaintenanceWebRequest webRequest= new MaintenanceWebRequest(applicationContext, "PGO_CA.cer");
            historyList = webRequest.fetchHistory(profile, scooter);
        }

        return historyList;
    }
}
