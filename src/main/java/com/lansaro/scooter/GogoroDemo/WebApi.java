package com.lansaro.scooter.GogoroDemo;

import android.util.Log;

import h.c0;
import h.d0;
import h.e0;
import h.f0;
import h.x;
import h.z;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WebApi {
    private static final x JSON = x.e("application/json; charset=utf-8");
    private static String TAG = "WebApi";
    private  z HTTP_CLIENT_LONG;

    private static WebApi mWebAp;
    public static WebApi Inst(){
        if(mWebAp == null){
            mWebAp = new WebApi();
        }
        return mWebAp;
    }

    public WebApi() {
        z.a_2 builder = new z.a_2();
        builder.c(30 * 1000, TimeUnit.MILLISECONDS);
        builder.F(30 * 1000, TimeUnit.MILLISECONDS);
        HTTP_CLIENT_LONG = builder.a();
    }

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

    private WebResult invoke(String domain, String cmd, String jsonReq, String auth) {
        WebResult res = new WebResult();
        try {
            d0 reqBody = d0.e(JSON, jsonReq);
            c0.a_2 b = new c0.a_2();
            c0 post = null;
            if(auth == null)
            {
                b = new c0.a_2();
                b.k(domain + cmd);
                b.h(reqBody);
                post = b.b();
            } else {
                b = new c0.a_2();
                b.k(domain + cmd);
                b.a( "Authorization", auth);
                b.h(reqBody);
                post = b.b();
            }
            e0 response = HTTP_CLIENT_LONG.C(post).i();
            res.setCode(response.p());
            f0 resB = response.a();
            if(resB != null){
                res.setResponse(resB.r());
            }
        } catch (Exception ex) {
            Log.w(TAG, "Exception " + ex);
            ex.printStackTrace();
        }
        return res;
    }

    public GetKeyExtOutData getKey(String domain, String auth, UUID escooterId, byte[] xStageRandBytes,byte[] xMeasureBytes) {
        GetKeyExtOutData getKeyRes = null;
        try {
            String jSonReq;
            {
                GetKeyExtInData getKeyReq = new GetKeyExtInData();
                getKeyReq.ScooterId = escooterId;
                {
                    byte[] XStepsMeasureBuffer = new byte[xStageRandBytes.length + xMeasureBytes.length];
                    System.arraycopy(xStageRandBytes, 0, XStepsMeasureBuffer, 0, xStageRandBytes.length);
                    System.arraycopy(xMeasureBytes, 0, XStepsMeasureBuffer, xStageRandBytes.length, xMeasureBytes.length);
                    getKeyReq.RandBytes = XStepsMeasureBuffer;
                }
                jSonReq = getKeyReq.toJson();
            }
            WebResult res = invoke(domain, "WebService/Web/GetKey", jSonReq, auth);
            if (res.getCode() != 200) {
                String jsonAlarmExtOutData = res.getResponse();
                Log.w(TAG, "getKey fail: code=" + (res.getCode()) + ", res=" + jsonAlarmExtOutData);
            } else {
                String jsonAlarmExtOutData = res.getResponse();
                // The response carries key material, so its body is not logged
                Log.w(TAG, "getKey response received");
                getKeyRes = GetKeyExtOutData.fromJson(jsonAlarmExtOutData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getKeyRes;
    }
}
