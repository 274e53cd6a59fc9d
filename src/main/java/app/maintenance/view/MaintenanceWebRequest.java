package app.maintenance.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.client.core.webapi.ApiEndpoints;
import app.client.core.webapi.CertificateHelper;
import app.client.core.webapi.WebApiTask;
import app.client.core.webapi.type.HttpMethod;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Maintenance.Model.MaintenanceHistoryVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

import java.util.List;

/**
 * Fetches maintenance records over an HTTP client built from a bundled certificate.
 */
public class MaintenanceWebRequest {
    private OkHttpClient httpClient;

    public MaintenanceWebRequest(Context context, String cert) {
        try {
            // Use assetManager to load cert
            AssetManager assetManager = context.getAssets();
            this.httpClient = new CertificateHelper().buildHttpClient(assetManager, cert);
        } catch (Exception e) {
            // Any failure to load the certificate or build the client is rethrown as an unchecked
            // AssertionError, so construction never returns with a null client.
            throw new AssertionError(e);
        }
    }

    private WebApiTask newRequestTask() {
        return WebApiTask.newInstance();
    }

    public List<MaintenanceHistoryVO> fetchHistory(ProfileVO profileVO, ScooterVO scooterVO) {
        AsyncTask<Object, Integer, WebApiResultModel> asyncTask;
        List<MaintenanceHistoryVO> result = null;
        Gson gsonParser = new Gson();
        // The endpoint is a format string filled with the scooter id.
        String apiUrl = String.format(ApiEndpoints.maintainRecordsUrl, scooterVO.getScooter_id());

        try {
            asyncTask = this.newRequestTask().execute(this.httpClient, HttpMethod.HTTPGET_WITH_AUTHORIZATION, apiUrl, profileVO);
            // get() blocks the calling thread until the task completes, so callers run this off
            // the main thread.
            WebApiResultModel response = asyncTask.get();
            asyncTask.cancel(true);

            // The JSON body is parsed into a list of MaintenanceHistoryVO only on success;
            // otherwise, or on any exception, null is returned.
            if (response.isSuccess)
                result = gsonParser.fromJson(response.getData(), new TypeToken<List<MaintenanceHistoryVO>>(){}.getType());

        } catch (Exception exception) {
            Log.e("MaintenceWebRequest", exception.toString());
        }

        return result;
    }
}
