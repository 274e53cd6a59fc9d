/*
 * Runs one of WebApiRequests' calls on AsyncTask's background thread, choosing the call from an
 * HttpMethod given in the execute arguments. The arguments are positional: client, HttpMethod and
 * URL text, then an optional ProfileVO and optional body data. Any exception inside becomes a
 * model with success false and null data. An HTTP error reply instead passes through as the null
 * that the request methods return.
 */
package app.client.core.webapi;

import android.os.AsyncTask;
import android.util.Log;

import app.client.core.webapi.type.HttpMethod;

import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

import java.net.URL;

public class WebApiTask extends AsyncTask<Object, Integer, WebApiResultModel> {
    /**
     * Overwritten by each newInstance call, so it refers only to the most recently created task.
     */
    public static WebApiTask instance;

    public static WebApiTask newInstance(){
        instance = new WebApiTask();

        return instance;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected WebApiResultModel doInBackground(Object... objects) {
        WebApiResultModel webApiResultModel = new WebApiResultModel();
        WebApiRequests webApiRequests = new WebApiRequests();
        OkHttpClient httpClient;
        HttpMethod action;
        ProfileVO profileVO = new ProfileVO();
        String urlAddress;
        URL apiAdress;
        // Defaults used when the optional arguments are absent: an empty body and a freshly made
        // ProfileVO.
        String data = "";

        try {
            // Too few arguments or arguments of the wrong type throw
            // ArrayIndexOutOfBoundsException or ClassCastException, both ending in the catch
            // below.
            httpClient = ((OkHttpClient) objects[0]);
            action = ((HttpMethod) objects[1]);
            // toString lets the URL arrive as any object; new URL throws MalformedURLException for
            // bad text, which the catch below absorbs.
            urlAddress = objects[2].toString();
            apiAdress = new URL(urlAddress);

            if (objects.length > 3) profileVO = (ProfileVO) objects[3];
            if (objects.length > 4) data = objects[4].toString();

            // A null action makes the switch throw NullPointerException, which also lands in the
            // catch.
            switch (action) {
                case HTTPGET_WITHOUT_AUTHORIZATION:
                    webApiResultModel = webApiRequests.getWithoutAuthorization(httpClient, apiAdress);
                    break;

                case HTTPGET_WITH_AUTHORIZATION:
                    webApiResultModel = webApiRequests.getWithAuthorization(httpClient, apiAdress, profileVO);
                    break;

                case HTTPGET_BITMAP:
                    webApiResultModel = webApiRequests.getBitmap(httpClient, apiAdress);
                    break;

                case HTTPOST_WITHOUT_AUTHORIZATION:
                    webApiResultModel = webApiRequests.postWithoutAuthorization(httpClient, apiAdress, profileVO, data);
                    break;

                case HTTPOST_WITH_AUTHORIZATION:
                    webApiResultModel = webApiRequests.postWithAuthorization(httpClient, apiAdress, profileVO, data);
                    break;

                case HTTPPUT_WITH_AUTHORIZATION:
                    webApiResultModel = webApiRequests.putWithAuthorization(httpClient, apiAdress, profileVO, data);
                    break;

                case HTTPDELETE_WITH_AUTHORIZATION:
                    webApiResultModel = webApiRequests.deleteWithAuthorization(httpClient, apiAdress, profileVO, data);
                    break;

                default:
                    System.out.println("Action value error");
                    break;
            }

        } catch (Exception exception) {
            webApiResultModel.setSuccess(false);
            webApiResultModel.setData(null);
            exception.printStackTrace();
            Log.e("WebAPIManager", exception.toString());
        }

        return webApiResultModel;
    }

    @Override
    public void onPostExecute(WebApiResultModel webApiResultModel) {
        super.onPostExecute(webApiResultModel);
    }
}
