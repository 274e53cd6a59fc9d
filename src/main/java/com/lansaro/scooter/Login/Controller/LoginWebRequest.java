/*
 * Sends the app's login-area requests to the web API and turns the replies into model objects. The
 * constructor builds one certificate-backed OkHttpClient that every request from this instance
 * reuses. Each public method creates a fresh WebApiTask and passes it the client, an HTTP mode, an
 * endpoint, the caller's ProfileVO and, for POSTs, a JSON body. It then blocks on get() until the
 * task's result arrives. Only a result whose isSuccess is true is parsed; otherwise, or on any
 * exception, the method logs and returns its default value.
 */
package com.lansaro.scooter.Login.Controller;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.client.core.webapi.WebApiTask;
import app.client.core.webapi.CertificateHelper;
import app.client.core.webapi.ApiEndpoints;
import app.client.core.webapi.type.HttpMethod;

import com.lansaro.scooter.Diagnosis.Model.ErrorVO;
import com.lansaro.scooter.Login.Model.LoginVO;
import com.lansaro.scooter.Login.Model.MemberDetailVO;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * webApi login類別
 *
 */

public class LoginWebRequest {
    /**
     * Client built once in the constructor from the asset certificate and handed to every
     * WebApiTask this instance starts.
     */
    private OkHttpClient apiConfig;

    public LoginWebRequest(Context appContext, String cerFile) {
        try {
            AssetManager am = appContext.getAssets();
            CertificateHelper certificateHelper = new CertificateHelper();
            apiConfig = certificateHelper.buildHttpClient(am, cerFile);
        } catch (Exception e) {
            // Any failure to read the certificate or build the client is rethrown unchecked, so no
            // instance exists without a client.
            throw new AssertionError(e);
        }
    }

    /**
     * An AsyncTask can be executed only once, so each request needs its own new task instance.
     */
    private WebApiTask getRequestTask() {
        return WebApiTask.newInstance();
    }

    //============ Common ===============
    public List<ErrorVO> getErrorList(ProfileVO prov) {
        Gson gson = new Gson();
        List<ErrorVO> errorList = null;

        try {
            WebApiTask webApiTask = getRequestTask();
            AsyncTask<Object, Integer, WebApiResultModel> runThread = webApiTask.execute(apiConfig, HttpMethod.HTTPGET_WITH_AUTHORIZATION, ApiEndpoints.errorCodesUrl, prov);
            // get() waits for the background task to finish. It rethrows a failure as an
            // ExecutionException and an interrupt as InterruptedException, and the catch below
            // logs both.
            WebApiResultModel resultModel = runThread.get();
            runThread.cancel(true);

            if (resultModel.isSuccess) {
                String jsonString = resultModel.getData();

                //解析前，必须已知该json字符串所对应的类型
                Type listType = new TypeToken<List<ErrorVO>>() { }.getType();
                errorList = gson.fromJson(jsonString, listType);
            }
        } catch (Exception ex) {
            Log.e("LoginWebRequest", ex.toString());
        }

        // Null when the request fails, isSuccess is false or parsing throws, so callers must check
        // before iterating.
        return errorList;
    }


    //============ Login ===============
    public MemberDetailVO getMemberDetail(ProfileVO prov) {
        // Starts as an empty object, so a failed call returns one with every field null instead of
        // null itself.
        MemberDetailVO memberVO = new MemberDetailVO();

        Gson gson = new Gson();
        try {
            WebApiTask webApiTask = getRequestTask();
            AsyncTask<Object, Integer, WebApiResultModel> runThread = webApiTask.execute(apiConfig, HttpMethod.HTTPGET_WITH_AUTHORIZATION, ApiEndpoints.profileUrl, prov);
            WebApiResultModel resultModel = runThread.get();
            runThread.cancel(true);

            if (resultModel.isSuccess) {
                String jsonString = resultModel.getData();
                memberVO = gson.fromJson(jsonString, MemberDetailVO.class);
            }
        } catch (Exception ex) {
            Log.e("LoginWebRequest", ex.toString());
        }

        return memberVO;
    }

    public ScooterVO checkScooterPair(ProfileVO prov, ScooterVO scooterVO) {
        // The request body is {"ScooterId": ..., "PairToken": ...}, taken from the scooter being
        // checked.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ScooterId", scooterVO.getScooter_id());
            obj.put("PairToken", scooterVO.getPair_token());
            String jsonString = obj.toString();

            WebApiTask webApiTask = getRequestTask();
            AsyncTask<Object, Integer, WebApiResultModel> runThread = webApiTask.execute(apiConfig, HttpMethod.HTTPOST_WITH_AUTHORIZATION, ApiEndpoints.checkPairTokenUrl, prov, jsonString);
            WebApiResultModel resultModel = runThread.get();
            runThread.cancel(true);

            if (resultModel.isSuccess) {
                String data = resultModel.getData();

                // The reply must carry a boolean "status". If it is missing or not a boolean,
                // getBoolean throws and the scooter is returned unchanged.
                JSONObject retObj = new JSONObject(data);
                boolean status = retObj.getBoolean("status");
                if (status) {
                    scooterVO.setAvailable(true);
                } else {
                    scooterVO.setAvailable(false);

                    // A scooter that failed the check has its pairing flag reset, except that -1
                    // is left alone: a value of 1 becomes 0, while -1 stays -1.
                    if (scooterVO.getIsBlePair() != -1)
                        scooterVO.setIsBlePair(0);
                }
            }
        } catch (Exception ex) {
            Log.e("LoginWebRequest", ex.toString());
        }

        // Same instance as the argument, updated in place, so callers holding the original
        // reference see the change.
        return scooterVO;
    }

    public LoginVO login(ProfileVO prov, String password) {
        LoginVO loginVO = new LoginVO();

        JSONObject obj = new JSONObject();
        Gson gson = new Gson();
        try {
            obj.put("email", prov.getEmail());
            obj.put("password", password);
            String jsonString = obj.toString();

            WebApiTask webApiTask = getRequestTask();
            // Posts the email stored in prov together with the given password, using the mode
            // without authorization.
            AsyncTask<Object, Integer, WebApiResultModel> runThread = webApiTask.execute(apiConfig, HttpMethod.HTTPOST_WITHOUT_AUTHORIZATION, ApiEndpoints.loginUrl, prov, jsonString);
            WebApiResultModel resultModel = runThread.get();
            runThread.cancel(true);

            if (resultModel.isSuccess) {
                String data = resultModel.getData();

                loginVO = gson.fromJson(data, LoginVO.class);
                // Marks success for callers: a LoginVO returned with a null status code came from
                // a failed or unsuccessful request.
                loginVO.setStatusCode("200");
            }
        } catch (Exception ex) {
            Log.e("LoginWebRequest", ex.toString());
        }

        return loginVO;
    }

}
