/*
 * Wraps the exchange web calls. Each call runs through a WebApiTask over an OkHttpClient that the
 * constructor builds once from a CA certificate file in the app's assets. Each public method
 * starts its task and then blocks on task.get(), so the caller's thread waits for the response.
 * When a call fails or isSuccess is false, the method logs any exception and falls back: an empty
 * string for the code, null for the product list, and the profile unchanged for points.
 */
package app.exchange;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.client.core.webapi.ApiEndpoints;
import app.client.core.webapi.CertificateHelper;
import app.client.core.webapi.WebApiTask;
import app.client.core.webapi.type.HttpMethod;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansaro.scooter.Exchange.Model.ProductVO;
import com.lansaro.scooter.Login.Model.MemberDetailVO;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The type Exchange api.
 */
public class ExchangeApi {
    /**
     * Shared by every request from this instance; ExchangeStore creates a new ExchangeApi for each
     * call.
     */
    private OkHttpClient client;

    /**
     * Instantiates a new Exchange api.
     *
     * @param context    the context
     * @param caFileName the ca file name
     */
    public ExchangeApi(Activity context, String caFileName) {
        try {
            AssetManager assetManager = context.getAssets();
            CertificateHelper certificateHelper = new CertificateHelper();
            client = certificateHelper.buildHttpClient(assetManager, caFileName);
        } catch (Exception e) {
            // Any failure to build the client is rethrown as an AssertionError, which is an Error,
            // so a caller's catch (Exception) does not intercept it.
            throw new AssertionError(e);
        }
    }

    private WebApiTask getWebApi() {
        return WebApiTask.newInstance();
    }

    /**
     * Send remote msg callback.
     *
     * @param profile                  the profile
     * @param remoteMsgCallBackURLHost the remote msg call back url host
     */
    public void notifyServer(ProfileVO profile, String remoteMsgCallBackURLHost) {
        try {
            // The callback URL comes from the broadcast extras and is requested as given, together
            // with the member's profile.
            AsyncTask<Object, Integer, WebApiResultModel> task = getWebApi().execute(client, HttpMethod.HTTPGET_WITH_AUTHORIZATION, remoteMsgCallBackURLHost, profile);
            // Blocks until the task finishes; the confirm handler in ExchangeResultReceiver
            // reaches this call on the main thread.
            WebApiResultModel restResult = task.get();
            task.cancel(true);
            if (restResult.isSuccess) {
                // The response data is not used.
            }
        } catch (Exception e) {
            // Every method here shares this tag, and a null result ends here as well, through the
            // exception it raises.
            Log.e("NewsWebRequest", e.toString());
        }

        return;
    }


    /**
     * Fetch exchange code string.
     *
     * @param profile the profile
     * @return the string
     */
    public String fetchExchangeCode(ProfileVO profile) {
        String exchangeCode = "";
        // The device token is substituted into the exchangeCodeUrl format string.
        String url = String.format(ApiEndpoints.exchangeCodeUrl, profile.getDevice_token());

        try {
            AsyncTask<Object, Integer, WebApiResultModel> task = getWebApi().execute(client, HttpMethod.HTTPGET_WITH_AUTHORIZATION, url, profile);
            WebApiResultModel restResult = task.get();
            task.cancel(true);
            if (restResult.isSuccess) {
                // The response body is returned as the code without any parsing.
                exchangeCode = restResult.getData();
            }
        } catch (Exception e) {
            Log.e("NewsWebRequest", e.toString());
        }

        return exchangeCode;
    }

    /**
     * Fetch products list.
     *
     * @param profile the profile
     * @return the list
     */
    public List<ProductVO> fetchProducts(ProfileVO profile) {
        // Remains null if the request fails or is not successful; ExchangeFragment.setupAdapter
        // replaces a null result with an empty list.
        List<ProductVO> products = null;
        Gson parser = new Gson();

        try {
            AsyncTask<Object, Integer, WebApiResultModel> task = getWebApi().execute(client, HttpMethod.HTTPGET_WITH_AUTHORIZATION, ApiEndpoints.productsUrl, profile);
            WebApiResultModel restResult = task.get();
            task.cancel(true);
            if (restResult.isSuccess) {
                String webContent = restResult.getData();

                // The TypeToken keeps the generic type List<ProductVO>, so Gson builds each
                // element as a ProductVO.
                Type productListType = new TypeToken<List<ProductVO>>() {
                }.getType();
                products = parser.fromJson(webContent, productListType);
            }
        } catch (Exception e) {
            Log.e("NewsWebRequest", e.toString());
        }

        return products;
    }

    /**
     * Fetch points profile vo.
     *
     * @param profile the profile
     * @return the profile vo
     */
    public ProfileVO fetchPoints(ProfileVO profile) {
        Gson parser = new Gson();

        try {
            AsyncTask<Object, Integer, WebApiResultModel> task = getWebApi().execute(client, HttpMethod.HTTPGET_WITH_AUTHORIZATION, ApiEndpoints.profileUrl, profile);
            WebApiResultModel restResult = task.get();
            task.cancel(true);
            if (restResult.isSuccess) {
                // Only the member's points are copied from the response into the passed profile,
                // which is changed in place.
                MemberDetailVO memberDetail = parser.fromJson(restResult.getData(), MemberDetailVO.class);
                profile.setPoints(memberDetail.getMember().getPoints());
            }
        } catch (Exception e) {
            Log.e("NewsWebRequest", e.toString());
        }

        // Returns the same object it received, whether or not the points were updated.
        return profile;
    }
}
