/*
 * Handles the exchange broadcast. It stops the countdown, fills a dialog from the intent's extras
 * (store, product title, points, image path and callback URL) and loads the product image. It then
 * shows a dialog with confirm and cancel buttons. Confirming sends the callback URL to the server
 * and then refreshes the fragment's points, while cancelling only closes the dialog.
 */
package app.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.R;

/**
 * The type Exchange result receiver.
 */
public class ExchangeResultReceiver extends BroadcastReceiver {
    private Activity activity;

    /**
     * These views are bound again on each onReceive to the newly inflated dialog view.
     */
    private TextView storeNameText;
    private TextView productNameText;
    private TextView pointsText;
    private ImageView productImage;
    private ExchangeFragment fragment;

    /**
     * Instantiates a new Exchange result receiver.
     *
     * @param activity the activity
     * @param fragment the fragment
     */
    public ExchangeResultReceiver(Activity activity, ExchangeFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stopping the countdown first hides the barcode overlay before the dialog appears.
        fragment.stopCountdown();

        // Inflated without a parent because the AlertDialog holds the view.
        View view = activity.getLayoutInflater().inflate(R.layout.exchange_dialog, null);
        storeNameText = view.findViewById(R.id.tvStoreNamer);
        productNameText = view.findViewById(R.id.tvExchangeProduct);
        pointsText = view.findViewById(R.id.tvExchangePoits);
        productImage = view.findViewById(R.id.ivExchangeProduct);

        // Declared final because the anonymous confirm listener captures it.
        final String callbackUrl = intent.getExtras().getString("callbackURL");
        String title = intent.getExtras().getString("title");
        String imagePath = intent.getExtras().getString("path");
        String storeName = intent.getExtras().getString("dealer");
        String pointsNeeded = intent.getExtras().getString("points");

        storeNameText.setText(storeName);
        productNameText.setText(title);
        pointsText.setText(pointsNeeded);
        String imageBase64 = new ExchangeStore().loadProductImage(activity, imagePath);
        // The image data comes back as a string, which DataHelper decodes into the bitmap.
        productImage.setImageBitmap(DataHelper.decodeBitmap(imageBase64));

        new AlertDialog.Builder(activity).setView(view)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // notifyServer waits for its response, so refreshPoints runs only after
                        // the callback request has finished.
                        new ExchangeStore().submitExchange(activity, callbackUrl);
                        fragment.refreshPoints();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
