/*
 * Shows the app's alert dialogs, sends the user to login, and posts system notifications. One
 * shared instance is kept; renewInstance replaces it so that dialogs attach to the Activity now on
 * screen, while getInstance returns whatever was built first. Dialog methods and routeToLogin read
 * the stored Activity, which is set only when the constructor received an Activity.
 * showNotification needs only the context and picks a channel matching its sound, vibrate and
 * light choices on Android 8 and later, or default flags on older releases.
 */
package com.lansaro.scooter.GlobalData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.R;

/**
 * Singleton holding one Activity for dialogs and notifications. Dialogs need an Activity;
 * notifications work from any context.
 */
public class AppStateRouter {
    /**
     * Null when built from a non-Activity context such as a service.
     */
    private Activity activity;
    /**
     * Kept as passed rather than reduced to the application context; used for system services, the
     * PendingIntent and the notification builder.
     */
    private Context context;
    public static AppStateRouter instance;

    public AppStateRouter(Context context){
        this.context = context;
        // A service (push message) only shows notifications, which need no Activity.
        if (context instanceof Activity) this.activity = (Activity)context;
    }

    /**
     * Returns the first-built instance and ignores a later call's context, so a caller in a new
     * Activity uses renewInstance to target itself.
     */
    public static AppStateRouter getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateRouter(context);
        }
        return instance;
    }

    /**
     * Replaces the shared instance so dialogs use the new context; code still holding the previous
     * instance keeps pointing at its old Activity.
     */
    public static AppStateRouter renewInstance(Context context){
        instance = null;
        instance = new AppStateRouter(context);
        return instance;
    }

    public void showUpdateAppDialog(){
        // A finishing Activity cannot host a new dialog, so nothing is shown then; each dialog
        // method below makes the same check.
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.update_application)
                    .setPositiveButton(R.string.confirm, (new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm button passes the store page address to
                            // DataHelper.openAppOrUrl, with null as its middle argument.
                            DataHelper.openAppOrUrl(activity, null, "https://play.google.com/store/apps/details?id=com.lansaro.scooter&hl=zh_TW");
                        }
                    }))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    public void showEnableNetworkAndBleDialog(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.enable_network_and_ble)
                    .setPositiveButton(R.string.confirm, null).show();
        }
    }

    public void showEnableNetworkAndGpsDialog(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.enable_network_and_gps)
                    .setPositiveButton(R.string.confirm, null).show();
        }
    }

    public void showRepairAgainDialog(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.plz_repair_again)
                    .setPositiveButton(R.string.confirm, null).show();
        }
    }

    public void showSecurityUpdateDialog(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.security_update)
                    .setPositiveButton(R.string.confirm, (new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataHelper.openAppOrUrl(activity, null, "https://play.google.com/store/apps/details?id=com.lansaro.scooter&hl=zh_TW");
                        }
                    }))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    public void showConstructDialog(){
        if(!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.construct)
                    .setPositiveButton(R.string.confirm, null).show();
        }
    }

    public void showEnableBleDialog(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.enable_ble)
                    .setPositiveButton(R.string.set_ble, (new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system Bluetooth settings screen from the stored Activity.
                            Intent intent = new Intent( Settings.ACTION_BLUETOOTH_SETTINGS);
                            activity.startActivity(intent);
                        }
                    }))
                    .setNegativeButton(R.string.no_thanks, null).show();
        }
    }

    public void showEnableGpsDialog(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.enable_gps)
                    .setPositiveButton(R.string.set_gps, (new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            activity.startActivity(intent);
                        }
                    }))
                    .setNegativeButton(R.string.no_thanks, null).show();
        }
    }

    /**
     * Only shows the no-bound-scooter message; it starts no screen.
     */
    public void routeToScooterBind(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.no_bind_scooter)
                    .setPositiveButton(R.string.confirm, null).show();
        }
    }

    /**
     * Starts the login screen and finishes the current Activity so Back does not return to it;
     * unlike the dialogs, this runs without an isFinishing check.
     */
    public void routeToLogin(){
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public void showEnableNetworkDialog(){
        if(!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.enable_network)
                    .setPositiveButton(R.string.set_network, (new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system wireless settings screen.
                            Intent intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS );
                            activity.startActivity(intent);
                        }
                    }))
                    .setNegativeButton(R.string.no_thanks, null).show();
        }
    }

    /**
     * Each call posts with id 0, so a new notification replaces any still shown. The three flags
     * are unboxed, so a null argument throws before anything is posted. Example:
     * CloudMessageService passes true, false, false, which selects CHANNEL_ID_SOUND on Android 8
     * and later and setDefaults(1) before that.
     */
    public void showNotification(String title, String body, Boolean sound, Boolean vibrate, Boolean light){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A tap sends a broadcast to NotificationClickReceiver rather than opening an Activity
        // directly; that receiver decides whether to launch MainActivity.
        Intent msgIntent = new Intent(context, NotificationClickReceiver.class);
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification;
        // Android 12 requires a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                msgIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        // From Android 8 on, sound, vibration and lights come from the channel rather than the
        // notification, so each of the eight flag combinations gets its own channel id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationCompat.Builder builder;
            if(sound && vibrate && light){
                // Creating a channel whose id already exists leaves its sound, vibration and
                // lights unchanged, so these settings apply only when an id is first created. The
                // id doubles as the channel name users see in system settings.
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_ALL", "CHANNEL_ID_ALL",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_ALL");
            } else if(!sound && vibrate && light){
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_LIGHT_VIBRATE", "CHANNEL_ID_LIGHT_VIBRATE",
                        NotificationManager.IMPORTANCE_HIGH);
                // A channel plays the default sound unless setSound(null, null) clears it, which
                // is why each branch with sound off calls it.
                channel.setSound(null, null);
                channel.enableVibration(true);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_LIGHT_VIBRATE");
            }else if (!sound && !vibrate && light){
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_LIGHT", "CHANNEL_ID_LIGHT",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_LIGHT");

            } else if (sound && !vibrate && !light){
                // No setSound call, so this channel keeps the default notification sound.
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_SOUND", "CHANNEL_ID_SOUND",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_SOUND");

            } else if (!sound && vibrate && !light){
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_VIBRATE", "CHANNEL_ID_VIBRATE",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_VIBRATE");
            } else if (!sound && !vibrate && !light){
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_NONE", "CHANNEL_ID_NONE",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_NONE");
            } else if (sound && vibrate && !light){
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_SOUND_VIBRATE", "CHANNEL_ID_SOUND_VIBRATE",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_SOUND_VIBRATE");
            } else if (sound && !vibrate && light){
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID_SOUND_LIGHT", "CHANNEL_ID_SOUND_LIGHT",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "CHANNEL_ID_SOUND_LIGHT");
            } else{
                return;
            }
            // A notification without a small icon is rejected when posted, so this is set on every
            // path.
            builder.setSmallIcon(R.mipmap.pgo_logo);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            // Every post alerts again, even when it replaces an earlier notification with id 0.
            builder.setOnlyAlertOnce(false);
            notification = builder.build();
        } else {
            // This builder form takes no channel, which releases before Android 8 do not use.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // notification defaults as bit flags: 1 sound, 2 vibrate, 4 lights
            if(sound && vibrate && light){
                // 7 is 1|2|4; the branches below pass 6 (2|4), 4, 1, 2, 3 (1|2) and 5 (1|4).
                builder.setDefaults(7);
            } else if(!sound && vibrate && light){
                builder.setDefaults(6);
            }else if (!sound && !vibrate && light){
                builder.setDefaults(4);
            } else if (sound && !vibrate && !light){
                builder.setDefaults(1);
            } else if (!sound && vibrate && !light){
                builder.setDefaults(2);
            } else if (sound && vibrate && !light){
                builder.setDefaults(3);
            } else if (sound && !vibrate && light){
                builder.setDefaults(5);
            }

            // With all three off no defaults are set.
            builder.setSmallIcon(R.mipmap.pgo_logo);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setOnlyAlertOnce(false);
            // 2 is PRIORITY_MAX, which older releases use in place of channel importance.
            builder.setPriority(2);
            notification = builder.build();
        }
        notificationManager.notify(0, notification);
    }
}
