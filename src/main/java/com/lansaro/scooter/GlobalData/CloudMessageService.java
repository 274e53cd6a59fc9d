package com.lansaro.scooter.GlobalData;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

public class CloudMessageService extends FirebaseMessagingService {

    @Override
    public void i(com.google.firebase.messaging.b_2 remoteMessage) {
        super.i(remoteMessage);
        // Broadcasts only for a non-empty map; keys missing from it become null extras.
        if (remoteMessage.k().size() > 0) {
            Map<String, String> payload = remoteMessage.k();

            Intent i = new Intent("INNER_BROADCAST_SEND_REMOTEMESSAGE_CALLBACK");
            // The key callback is sent under the extra name callbackURL, so receivers must read
            // that name.
            i.putExtra("callbackURL", payload.get("callback"));
            i.putExtra("title", payload.get("title"));
            i.putExtra("path", payload.get("path"));
            i.putExtra("dealer", payload.get("dealer"));
            i.putExtra("points", payload.get("points"));

            sendBroadcast(i);

        }

        // Independent of the block above, so one message can both broadcast and raise a
        // notification.
        if (remoteMessage.l() != null) {
            AppStateRouter appStateRouter = AppStateRouter.getInstance(this);
            appStateRouter.showNotification(remoteMessage.l().b(), remoteMessage.l().a(), true, false, false);
        }
    }
    @Override
    public void k(String s) {
        super.k(s);
        Log.e("CloudMessageService", "NEW_TOKEN");
    }
}
