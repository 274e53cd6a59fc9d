/*
 * Builds an OkHttp client from a certificate asset once, then uses it for two blocking lookups of
 * map points inside a square around a position. Each lookup formats an endpoint URL with the
 * square's four bounds and runs a fresh WebApiTask on it. It then waits for the result and parses
 * the body with Gson into a typed list. A constructor failure is rethrown as AssertionError, so no
 * instance is left without a client.
 */
package app.map.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.client.core.webapi.ApiEndpoints;
import app.client.core.webapi.CertificateHelper;
import app.client.core.webapi.WebApiTask;
import app.client.core.webapi.type.HttpMethod;

import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Map.Model.GoStationLocVO;
import com.lansaro.scooter.Map.Model.RetailStoreLocVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

public class MapWebRequest {
    private OkHttpClient requestClient;

    public MapWebRequest(Context context, String certificateName)
    {
        try {
            AssetManager assets = context.getAssets();
            requestClient = new CertificateHelper().buildHttpClient(assets, certificateName);

        } catch (Exception ex) {
            // AssertionError is unchecked, so the constructor needs no throws clause and any
            // certificate or asset failure stops construction.
            throw new AssertionError(ex);
        }
    }

    /**
     * A new task on every call, since an AsyncTask instance can be executed only once.
     */
    private WebApiTask getRequestExecutor() {
        return WebApiTask.newInstance();
    }

    /**
     * 取得指定經緯度範圍內的零售門店點位
     */
    public List<RetailStoreLocVO> getRetailStores(ProfileVO userProfile, Double userLatitude, Double userLongitude, Double radius)
    {
        List<RetailStoreLocVO> locations = new ArrayList<RetailStoreLocVO>();

        // Bounds go in the order lowest latitude, highest latitude, lowest longitude, highest
        // longitude; radius is in degrees. For example, latitude 25.0 with radius 0.3 gives 24.7
        // and 25.3. A null argument fails on unboxing here, outside the try, so that exception
        // reaches the caller.
        String apiUrl = String.format(ApiEndpoints.retailStoresUrl,
                userLatitude - radius,
                userLatitude + radius,
                userLongitude - radius,
                userLongitude + radius);

        Gson jsonParser = new Gson();
        try {

            AsyncTask<Object,Integer,WebApiResultModel> executor =
                    getRequestExecutor().execute(requestClient, HttpMethod.HTTPGET_WITH_AUTHORIZATION, apiUrl, userProfile);
            // get() blocks the calling thread until the task finishes.
            WebApiResultModel result = executor.get();
            executor.cancel(true);

            // A failed result, an empty or null body, or any exception, including a parse error,
            // leaves the empty list, so callers never receive null from this path.
            if (result.isSuccess) {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // RetailStoreLocVO objects for each array entry.
                List<RetailStoreLocVO> parsed = jsonParser.fromJson(result.getData(), new TypeToken<List<RetailStoreLocVO>>(){}.getType());
                if (parsed != null) locations = parsed;
            }
        } catch (Exception e) {
            Log.e("MapWebRequest", e.toString());
        }

        return locations;
    }

    /**
     * 取得指定經緯度範圍內的goStation點位
     */
    public List<GoStationLocVO> getGoStations(ProfileVO userProfile, Double userLatitude, Double userLongitude, Double radius)
    {
        List<GoStationLocVO> locations = new ArrayList<GoStationLocVO>();

        // Same bounds and order as the retail query, for the station endpoint.
        String apiUrl = String.format(ApiEndpoints.goStationsUrl,
                userLatitude - radius,
                userLatitude + radius,
                userLongitude - radius,
                userLongitude + radius);

        Gson jsonParser = new Gson();
        try {

            AsyncTask<Object,Integer,WebApiResultModel> executor =
                    getRequestExecutor().execute(requestClient, HttpMethod.HTTPGET_WITH_AUTHORIZATION, apiUrl, userProfile);
            WebApiResultModel result = executor.get();
            executor.cancel(true);

            // As in getRetailStores, failure, a null parse or an exception leaves the empty list.
            if (result.isSuccess) {
                List<GoStationLocVO> parsed = jsonParser.fromJson(result.getData(), new TypeToken<List<GoStationLocVO>>(){}.getType());
                if (parsed != null) locations = parsed;
            }
        } catch (Exception e) {
            Log.e("MapWebRequest", e.toString());
        }

        return locations;
    }
}
