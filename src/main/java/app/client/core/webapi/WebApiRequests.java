/*
 * Sends one blocking HTTP request through a caller-supplied OkHttp client and wraps a 2xx reply in
 * a WebApiResultModel. Each method builds the request with JSON accept and content headers and a
 * fixed User-Agent. The authorized variants also add an authorization header. The request runs
 * with execute(), which holds the calling thread until the reply arrives; WebApiTask calls these
 * from its background step. A reply outside 200–299 is closed and turned into null rather than a
 * model with success false.
 */
package app.client.core.webapi;

import android.graphics.BitmapFactory;

import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.URL;

/**
 * Holds no state, so one instance can serve any number of calls; every method takes the client and
 * the target URL from its caller.
 */
public class WebApiRequests {

    // GET
    public WebApiResultModel getWithoutAuthorization(OkHttpClient httpClient, URL apiAdress) throws IOException {
        // On success the model gets success true and the body text; body().string() reads the
        // whole reply into memory and closes the response, so this path needs no explicit close.
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        Request.Builder getRequest = new Request.Builder();
        Response response;

        getRequest.url(apiAdress);
        getRequest.addHeader("Content-Type", "application/json");
        getRequest.addHeader("accept", "application/json");
        getRequest.addHeader("User-Agent", "Android Mobile");

        // execute() throws IOException on a connection, TLS or timeout failure; it leaves the
        // method uncaught, and WebApiTask turns it into a failed model.
        response = httpClient.newCall(getRequest.build()).execute();
        if (response.isSuccessful()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.body().string());
        } else {
            // Closing releases the connection back to the client's pool; the caller has to treat
            // the null as a failed request.
            response.close();
            return null;
        }

        return webApiResultModelObj;
    }

    // GET
    public WebApiResultModel getWithAuthorization(OkHttpClient httpClient, URL apiAdress, ProfileVO profileVO) throws IOException {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        Request.Builder getRequest = new Request.Builder();
        Response response;

        getRequest.url(apiAdress);
        getRequest.addHeader("Content-Type", "application/json");
        getRequest.addHeader("accept", "application/json");
        getRequest.addHeader("User-Agent", "Android Mobile");
        // The header value is the token type, a space and the access token, so a type "Bearer" and
        // a token "abc" give "Bearer abc". A null profileVO throws NullPointerException before any
        // request is made.
        getRequest.addHeader("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());

        response = httpClient.newCall(getRequest.build()).execute();
        if (response.isSuccessful()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.body().string());
        } else {
            response.close();
            return null;
        }

        return webApiResultModelObj;
    }

    // GET
    public WebApiResultModel getBitmap(OkHttpClient httpClient, URL apiAdress) throws IOException {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        Request.Builder getRequest = new Request.Builder();
        Response response;

        getRequest.url(apiAdress);
        getRequest.addHeader("Content-Type", "application/json; charset=utf-8");
        getRequest.addHeader("accept", "application/json");
        getRequest.addHeader("User-Agent", "Android Mobile");

        response = httpClient.newCall(getRequest.build()).execute();
        if (response.isSuccessful()) {
            webApiResultModelObj.setSuccess(true);
            // The body stream is decoded into a Bitmap and passed to DataHelper.encodeBitmap,
            // whose result becomes the data. BitmapFactory.decodeStream returns null for bytes it
            // cannot decode.
            webApiResultModelObj.setData(DataHelper.encodeBitmap(BitmapFactory.decodeStream(response.body().byteStream())));
            // Reading byteStream does not close the response, unlike string(), so it is closed
            // here once decoding is done.
            response.close();
        } else {
            response.close();
            return null;
        }

        return webApiResultModelObj;
    }

    // POST
    public WebApiResultModel postWithoutAuthorization(OkHttpClient httpClient, URL apiAdress, ProfileVO profileVO, String data) throws IOException {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        Request.Builder postRequest = new Request.Builder();
        Response response;

        postRequest.url(apiAdress);
        postRequest.addHeader("accept", "application/json");
        postRequest.addHeader("Content-Type", "application/json; charset=utf-8");
        postRequest.addHeader("User-Agent", "Android Mobile");
        // The media type's utf-8 charset sets how the data string is encoded; data is sent exactly
        // as given, with no JSON check.
        postRequest.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), data));

        response = httpClient.newCall(postRequest.build()).execute();
        if (response.isSuccessful()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.body().string());
        } else {
            response.close();
            return null;
        }

        return webApiResultModelObj;
    }

    // POST
    public WebApiResultModel postWithAuthorization(OkHttpClient httpClient, URL apiAdress, ProfileVO profileVO, String data) throws IOException {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        Request.Builder postRequest = new Request.Builder();
        Response response;

        postRequest.url(apiAdress);
        postRequest.addHeader("accept", "application/json");
        // Same header format as getWithAuthorization: token type, a space, then the access token.
        postRequest.addHeader("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());
        postRequest.addHeader("Content-Type", "application/json; charset=utf-8");
        postRequest.addHeader("User-Agent", "Android Mobile");
        postRequest.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), data));

        response = httpClient.newCall(postRequest.build()).execute();
        if (response.isSuccessful()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.body().string());
        } else {
            response.close();
            return null;
        }

        return webApiResultModelObj;
    }

    // PUT
    public WebApiResultModel putWithAuthorization(OkHttpClient httpClient, URL apiAdress, ProfileVO profileVO, String data) throws IOException {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        Request.Builder postRequest = new Request.Builder();
        Response response;

        postRequest.url(apiAdress);
        postRequest.addHeader("accept", "application/json");
        postRequest.addHeader("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());
        postRequest.addHeader("Content-Type", "application/json; charset=utf-8");
        postRequest.addHeader("User-Agent", "Android Mobile");
        // Identical to postWithAuthorization except that it uses the PUT method.
        postRequest.put(RequestBody.create(MediaType.get("application/json; charset=utf-8"), data));

        response = httpClient.newCall(postRequest.build()).execute();
        if (response.isSuccessful()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.body().string());
        } else {
            response.close();
            return null;
        }

        return webApiResultModelObj;
    }

    // DELETE
    public WebApiResultModel deleteWithAuthorization(OkHttpClient httpClient, URL apiAdress, ProfileVO profileVO, String data) throws IOException {
        WebApiResultModel webApiResultModelObj = new WebApiResultModel();
        Request.Builder postRequest = new Request.Builder();
        Response response;

        postRequest.url(apiAdress);
        postRequest.addHeader("accept", "application/json");
        postRequest.addHeader("authorization", profileVO.getToken_type() + " " + profileVO.getAccess_token());
        postRequest.addHeader("Content-Type", "application/json; charset=utf-8");
        postRequest.addHeader("User-Agent", "Android Mobile");
        // This DELETE carries a JSON body, which OkHttp accepts. WebApiTask passes an empty string
        // when no data argument is given.
        postRequest.delete(RequestBody.create(MediaType.get("application/json; charset=utf-8"), data));

        response = httpClient.newCall(postRequest.build()).execute();
        if (response.isSuccessful()) {
            webApiResultModelObj.setSuccess(true);
            webApiResultModelObj.setData(response.body().string());
        } else {
            response.close();
            return null;
        }

        return webApiResultModelObj;
    }
}
