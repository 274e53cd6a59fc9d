/*
 * Requests the ad list and turns the reply into AdsVO objects. The constructor builds an
 * OkHttpClient from a certificate asset. requestAds then builds the paged query URL, runs a
 * WebApiTask GET that carries the profile for authorization, waits for its result and parses the
 * JSON data with Gson. It returns null on any failure or unsuccessful reply.
 */
package app.news;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.client.core.webapi.ApiEndpoints;
import app.client.core.webapi.CertificateHelper;
import app.client.core.webapi.WebApiTask;
import app.client.core.webapi.type.HttpMethod;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class NewsWebRequest {

    private OkHttpClient httpClient;

    public NewsWebRequest(Context context, String certificateName) {
        try {
            AssetManager assets = context.getAssets();
            this.httpClient = new CertificateHelper().buildHttpClient(assets, certificateName);
        }catch (Exception e){
            // Any failure building the client is rethrown unchecked, so no instance exists without
            // a client.
            throw new AssertionError(e);
        }
    }

    private WebApiTask getService(){
        return WebApiTask.newInstance();
    }

    public List<AdsVO> requestAds(ProfileVO profileVO){
        Gson jsonParser = new Gson();
        List<AdsVO> ads = null;
        boolean isDescending = false;
        int pageSize = 0;
        int page = 1;
        // With the values above this yields ?descending=false&page=1&rowsPerPage=0.
        String query = String.format("?descending=%s&page=%s&rowsPerPage=%s",isDescending,page,pageSize);
        String url = String.format("%s%s",ApiEndpoints.adsUrl,query);
        try{
            WebApiTask webApiTask = getService();
            AsyncTask<Object,Integer, WebApiResultModel> asyncTask = webApiTask.execute(httpClient, HttpMethod.HTTPGET_WITH_AUTHORIZATION,url,profileVO);
            // get() blocks the caller until the task finishes, so callers run this off the main
            // thread.
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            if (result.isSuccess){
                Type type = new TypeToken<List<AdsVO>>(){}.getType();
                ads = jsonParser.fromJson(result.getData(),type);

            }
        }catch (Exception e){
            // Interruption, task failure or bad JSON are only logged; the method then returns
            // null.
            Log.e("NewsWebRequest",e.toString());
        }
        return ads;
    }
}
