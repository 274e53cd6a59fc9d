package app.image;

import android.content.res.AssetManager;
import android.util.Log;
import android.widget.ImageView;

import app.client.core.webapi.CertificateHelper;
import app.client.core.webapi.WebApiTask;
import app.client.core.webapi.type.HttpMethod;

import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.WebApi.ResultModel.WebApiResultModel;

import okhttp3.OkHttpClient;

/**
 * Loads a server picture in the background over the certificate-pinned client (PGO_CA.cer from
 * the assets) and sets it into the ImageView once it has arrived.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private OkHttpClient client;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final ImageView imageView, String url, AssetManager assetManager) {
        try {
            // Built once, then reused. If building throws, client stays null and the next call
            // tries again.
            if (client == null) {
                client = new CertificateHelper().buildHttpClient(assetManager, "PGO_CA.cer");
            }
            // The result arrives in onPostExecute after this method has returned.
            new WebApiTask() {
                @Override
                public void onPostExecute(WebApiResultModel result) {
                    // The bitmap request hands the picture back as a base64 string.
                    if ((result != null) && result.isSuccess) {
                        // A null or failed result leaves the view's current image in place.
                        imageView.setImageBitmap(DataHelper.decodeBitmap(result.getData()));
                    }
                }
            }.execute(client, HttpMethod.HTTPGET_BITMAP, url);
        } catch (Exception e) {
            // Failures while building the client or starting the task are only logged, and the
            // view is unchanged.
            Log.e("ImageLoader", e.toString());
        }
    }
}
