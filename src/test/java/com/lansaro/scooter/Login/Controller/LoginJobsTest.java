/*
 * Runs the login flow end to end: the form, the background login thread, auto-login from stored
 * data after a restart, and the failure paths. logIn and restart wait on LoginController's thread
 * with a bounded join, then idle the main looper so posted UI work runs. Each outcome is read as
 * the next started activity, which is null when the form stays. SettingJobsTest and PushJobsTest
 * reuse logIn to reach MainActivity.
 */
package com.lansaro.scooter.Login.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import app.client.core.webapi.ApiEndpoints;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Before
    public void setUp() throws Exception {
        // Resets the app before each test; the location permission granted next keeps a permission
        // request from being the started activity.
        TestApp.start();
        // Granted, so that the only activity a login starts is the one the login opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Logs in through the form and returns the activity the login started. */
    public static Intent logIn(LoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.etxEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etxPassword)).setText(password);
        login.findViewById(R.id.tvLogin).performClick();
        // Waits at most 20 seconds; if the thread is still running, the returned intent may be
        // null even for a good login.
        LoginController.instance.loginThread.join(20000);
        ShadowLooper.idleMainLooper();
        // Null means no activity started, which the failure tests assert.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginOpensTheMainScreenOnTheHomePage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = logIn(login, "rider@example.com", "ride2024!");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rider@example.com", ConfigStore.getInstance(login).getProfile().getEmail());

        MainActivity activity = TestApp.startMain(next);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.mainBody));
        // The drawer menu is expected to hold 9 items.
        assertEquals(9, ((NavigationView) activity.findViewById(R.id.navigation_start)).getMenu().size());
        assertEquals(R.id.btm_home, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());
    }

    @Test
    public void wrongPasswordOrNoScooterStaysOnTheFormWithTheCodesMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A failed login starts nothing and leaves a toast with the code's message.
        assertNull(logIn(login, "rider@example.com", "ride2025!"));
        assertEquals(login.getString(R.string.wrong_password_username), ShadowToast.getTextOfLatestToast());
        assertNull(logIn(login, "nobike@example.com", "empty-garage"));
        assertEquals(login.getString(R.string.no_bind_scooter), ShadowToast.getTextOfLatestToast());
        // Neither failure stores a profile.
        assertNull(ConfigStore.getInstance(login).getProfile());
    }

    @Test
    public void loginWithoutNetworkShowsTheEnableNetworkDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reports DISCONNECTED, which the login click checks first.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvLogin).performClick();
        // No login thread is created at all: the click stops at the connectivity check and shows
        // the dialog.
        assertNull(LoginController.instance.loginThread);
        assertEquals(login.getString(R.string.enable_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, login.findViewById(R.id.loginProgressBar).getVisibility());
    }

    /** Starts the app again in a new process over the stored data; returns the LoginActivity once auto-login ran. */
    private static LoginActivity restart() throws Exception {
        TestApp.newProcess();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Auto-login runs on its own thread at creation; the 5 second bound keeps a hang from
        // stalling the test.
        LoginController.instance.autoLoginThread.join(5000);
        ShadowLooper.idleMainLooper();
        return login;
    }

    @Test
    public void savedSessionOpensTheMainScreenAndAnExpiredOneTheForm() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(first, "commuter@example.com", "scooter#2");

        LoginActivity login = restart();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The form is hidden while the saved session leads straight to MainActivity.
        assertEquals(View.GONE, login.findViewById(R.id.rLayoutLogin).getVisibility());

        // The saved default scooter has left the account: the first one on it becomes the default
        ConfigStore store = ConfigStore.getInstance(login);
        List<ScooterVO> scooters = store.getScooters();
        // Renaming the saved default plate makes it unknown to the account, so auto-login picks
        // the account's first scooter, XYZ-5678.
        scooters.get(0).setLicense_plate_number("OLD-0001");
        store.saveScooters(scooters);
        login = restart();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("XYZ-5678", ConfigStore.getInstance(login).getCurrentScooter().getLicense_plate_number());

        store = ConfigStore.getInstance(login);
        ProfileVO profile = store.getProfile();
        // A past expiry stops auto-login before the server is asked, and the form is shown.
        profile.setExpires_at("2020-01-01 00:00:00");
        store.saveProfile(profile);
        login = restart();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rLayoutLogin).getVisibility());

        // A token the server no longer takes, though not yet expired here
        profile.setExpires_at("2099-01-01 00:00:00");
        // Here the date passes the local check, so only the server's refusal keeps the form up.
        profile.setAccess_token("revoked");
        ConfigStore.getInstance(login).saveProfile(profile);
        login = restart();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rLayoutLogin).getVisibility());
    }

    @Test
    public void memberWithoutBirthdayLogsInAndIsLoggedInAgainOnRestart() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A profile without a birthday must not block login or the later auto-login.
        assertEquals(MainActivity.class.getName(), logIn(login, "newrider@example.com", "no-birthday").getComponent().getClassName());
        login = restart();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredPinnedCaShowsTheSecurityUpdateDialog() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(first, "rider@example.com", "ride2024!");
        // The app's CA file as it is once its notAfter has passed: laid over the app's assets.
        File overlay = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(overlay))) {
            zip.putNextEntry(new ZipEntry("assets/PGO_CA.cer"));
            zip.write(TestApp.selfSigned("2000/01/01", 365).getCertificate("test").getEncoded());
        }
        // Laid over the app's assets, the expired certificate is what the next start loads as its
        // CA.
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(overlay.getPath());

        LoginActivity login = restart();
        // The security dialog replaces auto-login, so no activity starts.
        assertEquals(login.getString(R.string.security_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensTheForgetPasswordPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvforget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The link opens in the browser with the URL from ApiEndpoints unchanged.
        assertEquals(ApiEndpoints.forgetPasswordUrl, next.getDataString());
    }

    @Test
    public void mainScreenAsksForTheUpdateOnlyWhenTheServerHasAnotherVersion() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = logIn(login, "rider@example.com", "ride2024!");
        String update = login.getString(R.string.update_application);
        TestApp.startMain(next);
        // The installed version equals the server's, so no update dialog is among those shown.
        assertFalse(dialogMessages().contains(update));

        // Started again with the installed app older than the server's version 1.0
        shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).versionName = "0.9";
        // The lowered versionName only takes effect for a MainActivity started in the new process.
        TestApp.newProcess();
        TestApp.startMain(next);
        assertTrue(dialogMessages().contains(update));
    }

    /**
     * Gathers the messages of every AlertDialog shown so far, not only the latest, since
     * MainActivity may show several; a null message becomes "null".
     */
    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        return messages;
    }
}
