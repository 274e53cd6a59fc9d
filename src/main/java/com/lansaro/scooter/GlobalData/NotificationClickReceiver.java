/*
 * Handles notification taps: starts MainActivity unless it is already in the foreground, in which
 * case the tap only dismisses the auto-cancelling notification.
 */
package com.lansaro.scooter.GlobalData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansaro.scooter.Main.Controller.MainActivity;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MainActivity.foreground) {
            // NEW_TASK is required to start an Activity from a receiver's context.
            Intent launch= new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            context.startActivity(launch);
        }
    }
}
