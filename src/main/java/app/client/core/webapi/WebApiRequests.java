package app.client.core.webapi;

import android.graphics.BitmapFactory;

import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import h.c0;
import h.d0;
import h.e0;
import h.x;
import h.z;

import java.net.URL;

/**
 * Each method sends one blocking request and returns a success model with the body, or null for a
 * non-successful status.
 */
public class WebApiRequests {

    // GET
    public WebApiResultModel getWithoutAuthorization(z httpClient, URL apiAdress) {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        c0.a_2 getRequest = new c0.a_2();
        e0 response;

        getRequest.l(apiAdress);
        getRequest.a("Content-Type", "application/json");
        getRequest.a("accept", "application/json");
        getRequest.a("User-Agent", "Android Mobile");

        response = httpClient.C(getRequest.b()).i();
        if (response.M()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.a().r());
        } else {
            return null;
        }

        return webApiResultModelObj;
    }

    // GET
    public WebApiResultModel getWithAuthorization(z httpClient, URL apiAdress, ProfileVO profileVO) {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        c0.a_2 getRequest = new c0.a_2();
        e0 response;

        getRequest.l(apiAdress);
        getRequest.a("Content-Type", "application/json");
        getRequest.a("accept", "application/json");
        getRequest.a("User-Agent", "Android Mobile");
        // Header value is token type and access token joined by a space, for example "Bearer
        // abc123"; a null profile throws.
        getRequest.a("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());

        response = httpClient.C(getRequest.b()).i();
        if (response.M()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.a().r());
        } else {
            return null;
        }

        return webApiResultModelObj;
    }

    // GET
    public WebApiResultModel getBitmap(z httpClient, URL apiAdress) {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        c0.a_2 getRequest = new c0.a_2();
        e0 response;

        getRequest.l(apiAdress);
        getRequest.a("Content-Type", "application/json; charset=utf-8");
        getRequest.a("accept", "application/json");
        getRequest.a("User-Agent", "Android Mobile");

        response = httpClient.C(getRequest.b()).i();
        if (response.M()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(DataHelper.processBitmap(BitmapFactory.decodeStream(response.a().a())));
        } else {
            return null;
        }

        return webApiResultModelObj;
    }

    // POST
    public WebApiResultModel postWithoutAuthorization(z httpClient, URL apiAdress, ProfileVO profileVO, String data) {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        c0.a_2 postRequest = new c0.a_2();
        e0 response;

        postRequest.l(apiAdress);
        postRequest.a("accept", "application/json");
        postRequest.a("Content-Type", "application/json; charset=utf-8");
        postRequest.a("User-Agent", "Android Mobile");
        // The body string is sent with a JSON content type; the header set above repeats the same
        // type.
        postRequest.h(d0.c(data, x.e("application/json; charset=utf-8")));

        response = httpClient.C(postRequest.b()).i();
        if (response.M()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.a().r());
        } else {
            return null;
        }

        return webApiResultModelObj;
    }

    // POST
    public WebApiResultModel postWithAuthorization(z httpClient, URL apiAdress, ProfileVO profileVO, String data) {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        c0.a_2 postRequest = new c0.a_2();
        e0 response;

        postRequest.l(apiAdress);
        postRequest.a("accept", "application/json");
        postRequest.a("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());
        postRequest.a("Content-Type", "application/json; charset=utf-8");
        postRequest.a("User-Agent", "Android Mobile");
        postRequest.h(d0.c(data, x.e("application/json; charset=utf-8")));

        response = httpClient.C(postRequest.b()).i();
        if (response.M()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.a().r());
        } else {
            return null;
        }

        return webApiResultModelObj;
    }

    // PUT
    public WebApiResultModel putWithAuthorization(z httpClient, URL apiAdress, ProfileVO profileVO, String data) {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        c0.a_2 postRequest = new c0.a_2();
        e0 response;

        postRequest.l(apiAdress);
        postRequest.a("accept", "application/json");
        postRequest.a("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());
        postRequest.a("Content-Type", "application/json; charset=utf-8");
        postRequest.a("User-Agent", "Android Mobile");
        postRequest.i(d0.c(data, x.e("application/json; charset=utf-8")));

        response = httpClient.C(postRequest.b()).i();
        if (response.M()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.a().r());
        } else {
            return null;
        }

        return webApiResultModelObj;
    }

    // DELETE
    public WebApiResultModel deleteWithAuthorization(z httpClient, URL apiAdress, ProfileVO profileVO, String data) {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        c0.a_2 postRequest = new c0.a_2();
        e0 response;

        postRequest.l(apiAdress);
        postRequest.a("accept", "application/json");
        postRequest.a("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());
        postRequest.a("Content-Type", "application/json; charset=utf-8");
        postRequest.a("User-Agent", "Android Mobile");
        postRequest.d(d0.c(data, x.e("application/json; charset=utf-8")));

        response = httpClient.C(postRequest.b()).i();
        if (response.M()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.a().r());
        } else {
            return null;
        }

        return webApiResultModelObj;
    }
}
