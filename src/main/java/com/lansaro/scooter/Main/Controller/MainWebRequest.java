/*
 * Sends the main screen's backend requests through one OkHttpClient, built in the constructor from
 * a certificate file in the app assets. Each public method builds an optional JSON body, starts a
 * new WebApiTask with the client, an HttpMethod constant, an endpoint and, for authorised calls,
 * the profile, then waits on get() for the result. The calling thread is blocked until the request
 * finishes. Exceptions are logged, and each method falls back to its own default, such as null, an
 * empty string or an empty object.
 */
package com.lansaro.scooter.Main.Controller;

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
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.Main.ResultModel.VersionResultVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

import java.util.List;

import org.json.JSONObject;

public class MainWebRequest {
    /**
     * Built once per instance and shared by every request method.
     */
    private OkHttpClient client;

    public MainWebRequest(Context ctx, String cerFile) {
        try {
            AssetManager am = ctx.getAssets();
            CertificateHelper certificateHelper = new CertificateHelper();
            client = certificateHelper.buildHttpClient(am, cerFile);
        } catch (Exception e) {
            // Any failure while building the client becomes an AssertionError, so a missing or
            // unreadable certificate file fails construction outright.
            throw new AssertionError(e);
        }
    }

    // region Helper Method (Private)
    private WebApiTask getApiExecutor() {
        // Returns a fresh task for every call, since an AsyncTask instance can run only once.
        return WebApiTask.newInstance();
    }
    // endregion

    // region 設備Token刪除
    public void deleteDeviceToken(ProfileVO pfVO, String deviceToken) {
        // Sends {"DeviceToken": deviceToken} with DELETE. The caller gets nothing back; success
        // only writes the response to the log.
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("DeviceToken", deviceToken);
            String body = postObj.toString();

            WebApiTask task = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = task.execute(
                    client,
                    HttpMethod.HTTPDELETE_WITH_AUTHORIZATION,
                    ApiEndpoints.destroyDeviceTokenUrl,
                    pfVO,
                    body);
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            if (result.isSuccess) {
                // 回傳訊息
                Log.d("MainWebRequest", result.getData());
            }
        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
        }
    }
    // endregion

    // region 取得版本號資料
    public VersionResultVO getVersionInfo() {
        // There are three outcomes: a successful response gives the parsed object, an unsuccessful
        // one gives this empty VersionResultVO, and an exception gives null, so callers must
        // handle both fallbacks.
        VersionResultVO version = new VersionResultVO();
        Gson parser = new Gson();

        try {
            WebApiTask task = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = task.execute(
                    client,
                    HttpMethod.HTTPGET_WITHOUT_AUTHORIZATION,
                    ApiEndpoints.versionUrl);
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            if (result.isSuccess) {
                version = parser.fromJson(result.getData(), VersionResultVO.class);
            }
        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
            return null;
        }
        return version;
    }
    // endregion

    // region 跑馬燈資料
    /**
     * 反查Marquee列表
     * @param profileVO Token資訊
     * @return 廣告資料列表
     */
    public List<AdsVO> getAdsList(ProfileVO profileVO) {
        // Stays null unless the response succeeds and parses.
        List<AdsVO> adsVOList = null;
        Gson parser = new Gson();

        try {
            WebApiTask task = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = task.execute(
                    client,
                    HttpMethod.HTTPGET_WITH_AUTHORIZATION,
                    ApiEndpoints.marqueeAdsUrl,
                    profileVO);
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            if (result.isSuccess) {
                // The anonymous TypeToken keeps the List<AdsVO> element type, which Gson needs to
                // build AdsVO items instead of generic maps.
                adsVOList = parser.fromJson(result.getData(), new TypeToken<List<AdsVO>>(){}.getType());
            }
        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
        }
        return adsVOList;
    }
    // endregion

    // region 載入網路圖片
    /**
     * 反查Bitmap資訊
     * @param bitmapUrl 圖片連結
     * @return 圖片資料字串
     */
    public String fetchBitmapData(String bitmapUrl) {
        // Kept outside the try so the catch block can tell whether a response arrived.
        WebApiResultModel result = null;
        try {

            WebApiTask task = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = task.execute(
                    client,
                    HttpMethod.HTTPGET_BITMAP,
                    bitmapUrl);
            result = asyncTask.get();
            asyncTask.cancel(true);

            // An unsuccessful response still reaches the final return, which passes back whatever
            // data that result holds.
            if (result.isSuccess) {
                return result.getData();
            }

        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
            // Any exception leads to null: before a result arrived it returns at once, and after,
            // the data is cleared so the final return yields null.
            if (result == null) {
                return null;
            }
            result.setData(null);
        }

        return result.getData();
    }
    // endregion

    // region 反查通行權杖資訊
    public String requestScooterToken(ProfileVO profileVO, ScooterVO scooterVO) {
        // Stays an empty string on failure, so callers test for "" rather than null.
        String token = "";

        JSONObject postObj = new JSONObject();
        try {
            postObj.put("scooterId", scooterVO.getScooter_id());
            String body = postObj.toString();

            WebApiTask task = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = task.execute(
                    client,
                    HttpMethod.HTTPOST_WITH_AUTHORIZATION,
                    ApiEndpoints.generateTokenUrl,
                    profileVO,
                    body
            );
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            if (result.isSuccess) {
                JSONObject jsonObject = new JSONObject(result.getData());
                // Throws if the response has no "token" field; the catch then leaves the token
                // empty.
                token = jsonObject.getString("token");
            }

        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
        }

        return token;
    }
    // endregion

    // region 設定設備Token
    public void registerDeviceToken(ProfileVO pfVO, String token) {
        // Same pattern as deleteDeviceToken, but POSTs the token to the set-device-token endpoint.
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("DeviceToken", token);
            String body = postObj.toString();

            WebApiTask task = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = task.execute(
                    client,
                    HttpMethod.HTTPOST_WITH_AUTHORIZATION,
                    ApiEndpoints.setDeviceTokenUrl,
                    pfVO,
                    body);
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            if (result.isSuccess) {
                // 回傳訊息
                Log.d("MainWebRequest", result.getData());
            }
        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
        }
    }
    // endregion

    // region 配對車輛資訊
    /**
     * 反查車輛配對狀態
     * @param profileVO 使用者資訊
     * @param scooterVO 車輛資訊
     * @return 更新配對狀態後的車輛資訊; null when the request fails
     */
    public ScooterVO pairScooter(ProfileVO profileVO, ScooterVO scooterVO) {
        // Sends ScooterId and PairToken. On success it sets the response's "status" boolean as the
        // scooter's availability on the passed-in object and returns that same object; otherwise
        // it returns null.
        ScooterVO pairResult = null;

        JSONObject postObj = new JSONObject();
        try {
            postObj.put("ScooterId", scooterVO.getScooter_id());
            postObj.put("PairToken", scooterVO.getPair_token());
            String body = postObj.toString();

            WebApiTask task = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = task.execute(
                    client,
                    HttpMethod.HTTPOST_WITH_AUTHORIZATION,
                    ApiEndpoints.setPairTokenUrl,
                    profileVO,
                    body);
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            if (result.isSuccess) {
                JSONObject jsonObject = new JSONObject(result.getData());
                boolean mStatus = jsonObject.getBoolean("status");
                pairResult = scooterVO;
                pairResult.setAvailable(mStatus);
            }
        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
        }

        return  pairResult;
    }
    // endregion

    // region 更新行駛里程
    /**
     * 更新行駛里程
     * @param pfVO 使用者資訊
     * @param motorId 車輛編號
     * @param milage 行駛里程
     */
    public void updateMileage(ProfileVO pfVO, String motorId, String milage) {
        // The motor id is inserted into the endpoint's format pattern, and the mileage is sent as
        // a string in the "milage" field with PUT.
        String url = String.format(ApiEndpoints.updateTotalMileageUrl, motorId);
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("milage", milage);
            String body = postObj.toString();

            WebApiTask httpTask = getApiExecutor();
            AsyncTask<Object, Integer, WebApiResultModel> asyncTask = httpTask.execute(
                    client,
                    HttpMethod.HTTPPUT_WITH_AUTHORIZATION,
                    url,
                    pfVO,
                    body);
            WebApiResultModel result = asyncTask.get();
            asyncTask.cancel(true);

            // The caller gets no result from this method; exceptions are only logged.
            boolean isSuccess = result.isSuccess;

        } catch (Exception e) {
            Log.e("MainWebRequest", e.toString());
        }
    }
    // endregion
}
