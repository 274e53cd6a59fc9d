/*
 * Each method builds a fresh MapWebRequest with the certificate asset name and returns its
 * retail-store or station list for the given profile, center point and range, passing every
 * argument through unchanged.
 */
package app.map.view;

import android.content.Context;

import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Map.Model.GoStationLocVO;
import com.lansaro.scooter.Map.Model.RetailStoreLocVO;

import java.util.List;

public class StoreLocationLoader {
    public StoreLocationLoader() {
    }

    public List<RetailStoreLocVO> loadRetailStores(Context context, ProfileVO profile, Double lat, Double lon, Double range){
        // Both methods use the same certificate asset name.
        MapWebRequest webRequest = new MapWebRequest(context, "PGO_CA.cer");
        return webRequest.getRetailStores(profile, lat, lon, range);
    }

    public List<GoStationLocVO> loadGoStations(Context context, ProfileVO profile, Double lat, Double lon, Double range){
        MapWebRequest webRequest = new MapWebRequest(context, "PGO_CA.cer");
        return webRequest.getGoStations(profile, lat, lon, range);
    }
}
