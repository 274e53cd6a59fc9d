/*
 * Sends JSON POST requests through OkHttp and builds the key request on top of them. invoke posts
 * a body to domain plus command path, adding an Authorization header when auth is non-null, and
 * returns the status code and body in a WebResult; exceptions are logged and leave the result at
 * its defaults. getKey joins two byte arrays into the request's RandBytes, sends it to the GetKey
 * command and parses a response only on HTTP 200, otherwise returning null. Inst returns one
 * lazily created shared instance, and the digest helpers are static.
 */
package com.lansaro.scooter.GogoroDemo;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WebApi {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static String TAG = "WebApi";
    private  OkHttpClient HTTP_CLIENT_LONG;

    private static WebApi mWebAp;
    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static WebApi Inst(){
        if(mWebAp == null){
            mWebAp = new WebApi();
        }
        return mWebAp;
    }

    public WebApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A stalled connect or read gives up after 30 seconds, and the resulting exception is
        // caught in invoke.
        builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        HTTP_CLIENT_LONG = builder.build();
    }

    /**
     * Returns null instead of throwing when the platform has no provider for the named algorithm,
     * so callers must check for null.
     */
    public static byte[] getMessageDigest(String algorithm, byte[] X1) {
        byte[] result = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
            result = md.digest(X1);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] getSHA512(byte[] X1) {
        return getMessageDigest("SHA-512", X1);
    }

    /**
     * The URL is plain concatenation of domain and cmd, and getKey passes a cmd without a leading
     * slash, so domain must end with one.
     */
    public WebResult invoke(String domain, String cmd, String jsonReq, String auth) {
        WebResult res = new WebResult();
        try {
            RequestBody reqBody = RequestBody.create(JSON, jsonReq);
            Request.Builder b = new Request.Builder();
            Request post = null;
            if(auth == null)
            {
                b = new Request.Builder();
                b.url(domain + cmd);
                b.post(reqBody);
                post = b.build();
            } else {
                b = new Request.Builder();
                b.url(domain + cmd);
                b.addHeader( "Authorization", auth);
                b.post(reqBody);
                post = b.build();
            }
            // execute blocks the calling thread until the response arrives or a timeout throws, so
            // this must run off the Android main thread.
            Response response = HTTP_CLIENT_LONG.newCall(post).execute();
            // If anything above throws, this is skipped and the result keeps CODE_UNKNOWN (-1)
            // with a null response.
            res.setCode(response.code());
            ResponseBody resB = response.body();
            if(resB != null){
                // string() reads the whole body into memory and consumes it, so it can be read
                // only this once.
                res.setResponse(resB.string());
            }
        } catch (Exception ex) {
            Log.w(TAG, "Exception " + ex);
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null when the status is not 200, when parsing fails, or when either byte array is
     * null, since the resulting exception is caught below.
     */
    public GetKeyExtOutData getKey(String domain, String auth, UUID escooterId, byte[] xStageRandBytes,byte[] xMeasureBytes) {
        GetKeyExtOutData getKeyRes = null;
        try {
            String jSonReq;
            {
                GetKeyExtInData getKeyReq = new GetKeyExtInData();
                getKeyReq.ScooterId = escooterId;
                {
                    // Stage bytes go first and measure bytes follow them, e.g. 16 stage bytes and
                    // 32 measure bytes give a 48-byte buffer with the measure bytes starting at
                    // offset 16.
                    byte[] XStepsMeasureBuffer = new byte[xStageRandBytes.length + xMeasureBytes.length];
                    System.arraycopy(xStageRandBytes, 0, XStepsMeasureBuffer, 0, xStageRandBytes.length);
                    System.arraycopy(xMeasureBytes, 0, XStepsMeasureBuffer, xStageRandBytes.length, xMeasureBytes.length);
                    getKeyReq.RandBytes = XStepsMeasureBuffer;
                }
                jSonReq = getKeyReq.toJson();
            }
            WebResult res = invoke(domain, "WebService/Web/GetKey", jSonReq, auth);
            // Every status other than 200, including -1 from a failed call, is handled as a
            // failure and the body is logged.
            if (res.getCode() != 200) {
                String jsonGetKeyExtOutData = res.getResponse();
                Log.w(TAG, "getKey fail: code=" + (res.getCode()) + ", res=" + jsonGetKeyExtOutData);
            } else {
                String jsonGetKeyExtOutData = res.getResponse();
                // The response carries key material, so its body is not logged
                Log.w(TAG, "getKey response received");
                getKeyRes = GetKeyExtOutData.fromJson(jsonGetKeyExtOutData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getKeyRes;
    }
}
