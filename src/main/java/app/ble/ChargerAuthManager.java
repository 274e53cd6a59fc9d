package app.ble;

import com.lansaro.scooter.GogoroDemo.Config;
import com.lansaro.scooter.GogoroDemo.WebApi;
import com.lansaro.scooter.GogoroDemo.WebResult;

import android.util.Base64;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Back-end client for the on-board charger's renew-token handshake. Calls block, so they run on
 * the ChargerHandlerThread. The server is the one Config holds; pin is the user's access token.
 */
public class ChargerAuthManager {

    /**
     * Created on first getInstance and then reused for the life of the process.
     */
    private static ChargerAuthManager instance = null;

    /**
     * Synchronized so that two threads asking at the same moment still get one shared instance.
     */
    public static synchronized ChargerAuthManager getInstance() {
        if (instance == null) {
            instance = new ChargerAuthManager();
        }
        return instance;
    }

    /**
     * Status 0 with the key data as payload on success; otherwise the server's code (11 payment
     * due, 12 scooter or battery missing, 15 feature disabled) or -1 when the call fails.
     */
    public ResultWrapper<ChargerAuthResult> authenticate(String mac, String pin, UUID uuid, byte[] randomNumA,
                                                         byte[] randomNumB, byte[] cipher, byte[] exchangeData) {
        ResultWrapper<ChargerAuthResult> result = new ResultWrapper<>();
        // Starts at -1, so an exception, a non-200 reply or a missing body all report failure.
        // Only a parsed body overwrites it.
        result.setStatusCode(-1);
        try {
            JSONObject json = new JSONObject();
            json.put("Mac", mac);
            json.put("ScooterId", uuid.toString());
            json.put("RandomNumA", Base64.encodeToString(randomNumA, Base64.NO_WRAP));
            json.put("RandomNumB", Base64.encodeToString(randomNumB, Base64.NO_WRAP));
            json.put("Cipher", Base64.encodeToString(cipher, Base64.NO_WRAP));
            json.put("ExchangeData", Base64.encodeToString(exchangeData, Base64.NO_WRAP));
            // The pin goes to the server as the request's authorization value.
            String body = post("WebService/Web/ChargerAuth", json.toString(), pin);
            if (body != null) {
                // A body without a Code field counts as success (0).
                result.setStatusCode(new JSONObject(body).optInt("Code", 0));
                // Key data is parsed only on code 0. On any other code the payload stays unset.
                if (result.getStatus().getCode() == 0) {
                    result.setPayload(ChargerAuthResult.fromJson(body));
                }
            }
        } catch (Exception e) {
            BtLog.logError("ChargerAuthManager authenticate:" + e + "," + BtLog.stackTraceToString(e));
        }
        return result;
    }

    public boolean unpair(String mac, String pin, UUID chargerUuid) {
        try {
            JSONObject json = new JSONObject();
            json.put("Mac", mac);
            // String.valueOf turns a null UUID into the text "null" instead of throwing.
            json.put("ChargerUuid", String.valueOf(chargerUuid));
            // Any 200 reply with a body counts as success. Its content is not read.
            return post("WebService/Web/ChargerUnpair", json.toString(), pin) != null;
        } catch (Exception e) {
            BtLog.logError("ChargerAuthManager unpair:" + e + "," + BtLog.stackTraceToString(e));
        }
        return false;
    }

    /**
     * Returns the response body of a 200 reply, or null.
     */
    private String post(String cmd, String jsonReq, String auth) {
        WebResult res = WebApi.Inst().invoke(Config.Inst().OemSever(), cmd, jsonReq, auth);
        // A non-200 code and a missing body both map to null, so callers cannot tell them apart.
        if (res.getCode() != 200 || res.getResponse() == null) {
            BtLog.logError("ChargerAuthManager " + cmd + ": fail code=" + res.getCode());
            return null;
        }
        return res.getResponse();
    }
}
