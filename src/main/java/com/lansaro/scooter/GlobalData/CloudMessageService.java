/*
 * Receives Firebase push messages and passes them on two ways: a data payload is rebroadcast
 * inside the app as an intent with five extras, and a notification payload is shown as a
 * sound-only system notification. A message carrying both runs both paths.
 */
package com.lansaro.scooter.GlobalData;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class CloudMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> payload = remoteMessage.getData();

            Intent i = new Intent("INNER_BROADCAST_SEND_REMOTEMESSAGE_CALLBACK");
            // The payload key callback becomes the extra callbackURL; keys absent from the payload
            // yield null extras.
            i.putExtra("callbackURL", payload.get("callback"));
            i.putExtra("title", payload.get("title"));
            i.putExtra("path", payload.get("path"));
            i.putExtra("dealer", payload.get("dealer"));
            i.putExtra("points", payload.get("points"));

            sendBroadcast(i);

        }

        if (remoteMessage.getNotification() != null) {
            // A fresh router rather than the shared instance, so the Activity held by
            // AppStateRouter.instance is untouched; showNotification needs only this service
            // context.
            AppStateRouter appStateRouter = new AppStateRouter(this);
            appStateRouter.showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), true, false, false);
        }
    }
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Only logs that a token arrived; this method neither stores nor sends it.
        Log.e("CloudMessageService", "NEW_TOKEN");
    }
}
