package app.exchange;

import android.app.Activity;

import app.client.core.webapi.ApiConfig;

import com.lansaro.scooter.Exchange.Model.ProductVO;
import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainWebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Exchange store.
 */
public class ExchangeStore {
    /**
     * Only loadProductImage uses this, and it is replaced on every call.
     */
    private MainWebRequest webRequest;

    /**
     * Submit exchange.
     *
     * @param context                  the context
     * @param remoteMsgCallBackURLHost the remote msg call back url host
     */
    public void submitExchange(Activity context, String remoteMsgCallBackURLHost) {
        // When logged out, this returns without making any request.
        if (!ConfigStore.getInstance(context).isLoggedIn()) {
            return;
        }
        ProfileVO profile = ConfigStore.getInstance(context).getProfile();
        // Each call builds a new ExchangeApi, and with it a new client from the same CA asset.
        ExchangeApi api = new ExchangeApi(context, "PGO_CA.cer");
        api.notifyServer(profile, remoteMsgCallBackURLHost);

        return;
    }

    /**
     * Fetch exchange code string.
     *
     * @param context the context
     * @return the string
     */
    public String fetchExchangeCode(Activity context) {
        if (!ConfigStore.getInstance(context).isLoggedIn()) {
            // Logged out gives the same empty string as a failed fetch.
            return "";
        }
        ProfileVO profile = ConfigStore.getInstance(context).getProfile();
        ExchangeApi api = new ExchangeApi(context, "PGO_CA.cer");

        return api.fetchExchangeCode(profile);
    }

    /**
     * Load product image.
     *
     * @param context              the context
     * @param productRelativeUrl the relative url
     * @return the string
     */
    public String loadProductImage(Activity context, String productRelativeUrl) {
        webRequest = new MainWebRequest(context, "PGO_CA.cer");
        String url = ApiConfig.hostUrl + productRelativeUrl;
        return webRequest.fetchBitmapData(url);
    }

    /**
     * Gets products.
     *
     * @param context the context
     * @return the products
     */
    public List<ProductVO> getProducts(Activity context) {
        if (!ConfigStore.getInstance(context).isLoggedIn()) {
            // Logged out gives an empty list, but a failed fetch gives null.
            return new ArrayList<>();
        }
        ProfileVO profile = ConfigStore.getInstance(context).getProfile();
        return new ExchangeApi(context, "PGO_CA.cer").fetchProducts(profile);
    }

    /**
     * Refresh profile profile vo.
     *
     * @param context the context
     * @return the profile vo
     */
    public ProfileVO refreshProfile(Activity context) {
        // The profile is read before the login check, so a logged-out user gets the stored profile
        // back unchanged.
        ProfileVO profile = ConfigStore.getInstance(context).getProfile();
        if (!ConfigStore.getInstance(context).isLoggedIn()) {
            return profile;
        }
        ExchangeApi api = new ExchangeApi(context, "PGO_CA.cer");
        profile = api.fetchPoints(profile);
        // The profile is saved even when the fetch failed, in which case it holds the old points.
        ConfigStore.getInstance(context).saveProfile(profile);

        return profile;
    }
}
