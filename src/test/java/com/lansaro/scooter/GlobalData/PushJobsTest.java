package com.lansaro.scooter.GlobalData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginJobsTest;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.TestApp;

import app.exchange.ExchangeApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /**
     * Puts a push token into firebase-iid's own store ("com.google.android.gms.appid", key
     * "|T|senderId|*"), where Firebase keeps the token its servers gave; getInstanceId then returns it.
     * Firebase keeps the first test's app in statics, so it is started again here as in a new process.
     */
    public static void givePushToken(String token) throws Exception {
        // Both statics are cleared; otherwise the FirebaseApp and instance id from an earlier test
        // would be reused with their cached token.
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp firebase = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        Context context = firebase.getApplicationContext();
        // The stored entry carries the installed versionCode and the current time, which
        // firebase-iid checks before reusing a token instead of fetching one.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        JSONObject stored = new JSONObject().put("token", token).put("appVersion", String.valueOf(versionCode))
                .put("timestamp", System.currentTimeMillis());
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + firebase.getOptions().getGcmSenderId() + "|*", stored.toString()).commit();
    }

    /** Waits (bounded) until MainActivity's token sync has saved the token in the profile. */
    public static void waitForDeviceToken(MainActivity main, String token) throws InterruptedException {
        // This is a bounded wait, and the assertion after it gives a clear failure if the token
        // never arrives.
        TestApp.idleUntil(() -> token.equals(ConfigStore.getInstance(main).getProfile().getDevice_token()));
        assertEquals(token, ConfigStore.getInstance(main).getProfile().getDevice_token());
    }

    /** Closes a finished or left activity as Android does: paused, stopped, destroyed. */
    public static void destroy(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The calls follow Android's order, so the activity's onPause and onStop run before
        // onDestroy as on a device.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    @Test
    public void newPushTokenIsRegisteredAndTheOldOneDestroyed() throws Exception {
        String first = "push-" + UUID.randomUUID();
        String second = "push-" + UUID.randomUUID();
        givePushToken(first);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent mainIntent = LoginJobsTest.logIn(login, "commuter@example.com", "scooter#2");
        MainActivity main = TestApp.startMain(mainIntent);
        waitForDeviceToken(main, first);
        ProfileVO withFirst = ConfigStore.getInstance(main).getProfile();
        // The exchange code is only given for a device token registered on the server.
        ExchangeApi server = new ExchangeApi(main, "PGO_CA.cer");
        // A non-empty code shows the first token is registered on the server.
        assertFalse(server.fetchExchangeCode(withFirst).isEmpty());

        // The user leaves, Firebase hands out a new token, and the next MainActivity sends it and destroys the old one.
        destroy(main);
        givePushToken(second);
        MainActivity again = TestApp.startMain(mainIntent);
        waitForDeviceToken(again, second);
        assertFalse(server.fetchExchangeCode(ConfigStore.getInstance(again).getProfile()).isEmpty());
        // An empty code for the first token shows it was destroyed when the second was sent.
        assertEquals("", server.fetchExchangeCode(withFirst));
    }

    @Test
    public void notificationMessagePostsANotificationWhoseTapOpensMain() throws Exception {
        Bundle bundle = new Bundle();
        // These keys make the bundle a notification message, whose title and body RemoteMessage
        // exposes through getNotification.
        bundle.putString("gcm.notification.e", "1");
        bundle.putString("gcm.notification.title", "Points added");
        bundle.putString("gcm.notification.body", "You got 50 points");
        Robolectric.buildService(CloudMessageService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Points added", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You got 50 points", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Sound and vibration without light are posted too
        AppStateRouter.getInstance(RuntimeEnvironment.getApplication()).showNotification("Ride", "Battery low", true, true, false);
        assertEquals("Battery low", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // A fresh process: no MainActivity in front, so the tap opens it.
        MainActivity.foreground = false;
        // Sends the intent the notification carries, as a tap would, and the idle lets the started
        // activity be recorded.
        posted.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME;
        // Masked so that other flags on the intent don't fail the check, while all three must be
        // set.
        assertEquals(flags, started.getFlags() & flags);
    }
}
