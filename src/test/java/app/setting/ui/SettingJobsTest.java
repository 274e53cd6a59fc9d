/*
 * Drives the settings page of a logged-in MainActivity under Robolectric and checks what its rows
 * change in ConfigStore, on the server and in started activities. Each test logs in through
 * TestApp, opens the page with openSettings, clicks rows by adapter position, confirms any dialog,
 * then idles the main looper before reading results. Row positions shift with the account's
 * scooter count N: plates start at 4, so the birthday row is N + 6 and the logout row N + 9.
 */
package app.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lansaro.scooter.TestApp.row;
import static com.lansaro.scooter.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.PushJobsTest;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginJobsTest;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import app.brinotro.ScooterPageJobsTest.RecordingDemoService;
import app.exchange.ExchangeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, and each test then logs in on its own, so no test relies on a
        // session left by another.
        TestApp.start();
    }

    /** Opens the settings page from the drawer, as the user does. */
    private static RecyclerView openSettings(MainActivity main) {
        // Goes through the drawer item as a user would; the RecyclerView returned is what the
        // tests index by adapter position.
        TestApp.openPage(main, R.id.item_Setting);
        return main.findViewById(R.id.settingRecyclerView);
    }

    @Test
    public void settingsPageShowsTheListAndStoresTheNotifyToggle() throws Exception {
        MainActivity main = TestApp.logInToMain("commuter@example.com", "scooter#2");
        RecyclerView list = openSettings(main);

        // 2 scooters: 3 app rows, garage header + 2 plates, 6 account rows, 4 about rows.
        assertEquals(16, list.getAdapter().getItemCount());
        // Positions 1 and 2 are the notify and bluetooth toggles, the last two of the 3 app rows
        // at 0 to 2.
        assertEquals(main.getString(R.string.setting_enable_notify), text(row(list, 1), R.id.tvSettingContent));
        assertEquals(main.getString(R.string.setting_enable_ble), text(row(list, 2), R.id.tvSettingContent));
        // The garage header sits at 3, so the two plates are at 4 and 5; the mark is shown only on
        // the current scooter, XYZ-5678, and the other plate keeps it INVISIBLE.
        assertEquals("XYZ-5678", text(row(list, 4), R.id.tvSettingContent));
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.ivSettingMark).getVisibility());
        assertEquals("KLM-0042", text(row(list, 5), R.id.tvSettingContent));
        assertEquals(View.INVISIBLE, row(list, 5).findViewById(R.id.ivSettingMark).getVisibility());
        // Account rows start at 6, after the 2 plates, which puts the email at 7 and the birthday
        // at 8.
        assertEquals("commuter@example.com", text(row(list, 7), R.id.tvSettingContent));
        assertEquals(main.getString(R.string.setting_birthday), text(row(list, 8), R.id.tvSettingContent));
        // The about rows run from 12 to 15; the second of them carries the version in its own
        // TextView.
        assertEquals("1.0", text(row(list, 13), R.id.tvVersion));

        // The flag is kept as a signed value that the toggle negates, so a stored 1 must read back
        // as -1; the check reads the saved list, not only the cached current scooter.
        int before = ConfigStore.getInstance(main).getCurrentScooter().getIsEnableNotify();
        row(list, 1).findViewById(R.id.ivSettingMark).performClick();
        assertEquals(-before, (int) ConfigStore.getInstance(main).loadScooters().get(0).getIsEnableNotify());

        // Recommend code: the profile's code is shown as text and as a barcode.
        row(list, 9).performClick();
        // The click's work is posted, so the QR layout is only visible after the looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLayoutQrcode).getVisibility());
        assertEquals("WEI3K8P", ((TextView) main.findViewById(R.id.tvRecommendationCode)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.ivBarcode)).getDrawable());

        // Privacy opens the policy page in the browser.
        row(list, 14).performClick();
        // Only the "/privacy" ending of the URL is checked, not its host.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/privacy"));
    }

    @Test
    public void bluetoothToggleOfAPairedScooterUnpairsItAndStoresThat() throws Exception {
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        ConfigStore store = ConfigStore.getInstance(main);
        // Paired earlier: the scooter's pairing fields are set.
        store.updateIsBlePair(1);
        // Setting both pairing fields makes the toggle treat the scooter as paired, so it asks for
        // confirmation before unpairing.
        store.updatePairToken("pair-1");
        row(openSettings(main), 2).findViewById(R.id.ivSettingMark).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ScooterVO scooter = store.loadScooters().get(0);
        // Unpairing stores -1, the same negated form the notify toggle uses, and empties the pair
        // token.
        assertEquals(-1, (int) scooter.getIsBlePair());
        assertEquals("", scooter.getPair_token());
    }

    @Test
    public void pickedBirthdayIsSavedInTheScooterConfigAndHandedToTheScooterCommand() throws Exception {
        // Bound before login so that the commands the settings page sends to the scooter land in
        // service.calls.
        RecordingDemoService service = RecordingDemoService.bind();
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        // 1 scooter: the birthday row is N + 6.
        row(openSettings(main), 7).performClick();
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.llayoutDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is the month the dialog opens on before the test
        // changes it.
        assertEquals(4, picker.getDatePicker().getMonth());
        // Zero-based month 5 is June, so the stored pair is {6, 21} and the profile birthday
        // "1990-6-21", without zero padding.
        picker.updateDate(1990, 5, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        long[] stored = ConfigStore.getInstance(main).loadScooters().get(0).getConfigVO().getBirthdaySetting();
        assertEquals(6, stored[0]);
        assertEquals(21, stored[1]);
        assertEquals("1990-6-21", ConfigStore.getInstance(main).getProfile().getBirthday());
        assertEquals("6 " + main.getString(R.string.birthday_month), ((TextView) main.findViewById(R.id.txMonth)).getText().toString());
        // The command must receive exactly the stored pair; Arrays.toString gives "[6, 21]" for
        // the picked date.
        assertTrue(service.calls.contains("setHappyBirthday " + Arrays.toString(stored)));
    }

    @Test
    public void logoutEndsTheSessionDestroysTheDeviceTokenAndOpensLoginTwice() throws Exception {
        // A random token keeps this test from matching a device registration left on the server by
        // another test.
        String pushToken = "push-" + UUID.randomUUID();
        PushJobsTest.givePushToken(pushToken);
        ProfileVO before = null;
        // Two rounds show that logout works again after a fresh login, not only once per process.
        for (int round = 0; round < 2; round++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Intent mainIntent = LoginJobsTest.logIn(login, "rider@example.com", "ride2024!");
            if (before != null) {
                // A new session, before MainActivity registers the token again: the first logout destroyed it.
                ProfileVO probe = ConfigStore.getInstance(login).getProfile();
                // The new profile carries the first round's push token; an empty exchange code
                // means the server no longer has it registered.
                probe.setDevice_token(pushToken);
                assertEquals("", new ExchangeApi(login, "PGO_CA.cer").fetchExchangeCode(probe));
            }
            MainActivity main = TestApp.startMain(mainIntent);
            // Blocks until MainActivity has synced the token into the profile, so the logout below
            // has a registered token to destroy.
            PushJobsTest.waitForDeviceToken(main, pushToken);
            before = ConfigStore.getInstance(main).getProfile();

            // 1 scooter: the logout row is N + 9.
            row(openSettings(main), 10).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            // Logout finishes MainActivity, clears LogoutManager.instance, starts LoginActivity
            // and drops the stored login.
            assertTrue(main.isFinishing());
            assertNull(LogoutManager.instance);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertFalse(ConfigStore.getInstance(main).isLoggedIn());
            // The server no longer takes the session's access token.
            assertNull(new ExchangeApi(main, "PGO_CA.cer").fetchProducts(before));
            // Pause, stop and destroy the finished activity so the next round starts with no
            // MainActivity left alive.
            PushJobsTest.destroy(main);
        }
    }
}
