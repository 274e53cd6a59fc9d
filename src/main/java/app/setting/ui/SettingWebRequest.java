/*
 * Sends settings-screen requests to the server over an OkHttp client that is built once per
 * instance and trusts only the certificates in the named asset.
 */
package app.setting.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.client.core.webapi.ApiEndpoints;
import app.client.core.webapi.CertificateHelper;
import app.client.core.webapi.WebApiTask;
import app.client.core.webapi.type.HttpMethod;

import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

public class SettingWebRequest {
    private OkHttpClient httpClient;

    public SettingWebRequest(Context context, String certificateName) {
        try {
            AssetManager assetManager = context.getAssets();
            httpClient = new CertificateHelper().buildHttpClient(assetManager, certificateName);
        } catch (Exception exception) {
            // Any failure, including a missing asset, becomes an AssertionError, which callers
            // that catch Exception do not catch.
            throw new AssertionError(exception);
        }
    }

    /**
     * An AsyncTask can be executed only once, so every request gets a new task.
     */
    private WebApiTask newTask() {
        return WebApiTask.newInstance();
    }

    //#region Logout
    public WebApiResultModel requestLogout(ProfileVO profileVO) {
        WebApiResultModel webApiResultModel = null;

        try {
            WebApiTask webApiTask = newTask();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = webApiTask.execute(httpClient, HttpMethod.HTTPOST_WITH_AUTHORIZATION, ApiEndpoints.logoutUrl, profileVO);
            // get() holds the calling thread until the logout POST finishes. The result is null
            // when the server replies outside 2xx or when waiting fails.
            webApiResultModel = asyncTask.get();
            asyncTask.cancel(true);
        } catch (InterruptedException exception) {
            // Keeps the interrupt for the caller's thread.
            Thread.currentThread().interrupt();
            Log.e("SettingWebRequest", exception.toString());
        } catch (Exception exception) {
            Log.e("SettingWebRequest", exception.toString());
        }

        return webApiResultModel;
    }
    //#endregion
}
