/*
 * Exercises the configuration carousel. After logging in and opening the config page, a test taps
 * carousel icons or pages the ViewPager to show a settings panel, then changes a dial, switch or
 * time picker on it. It checks both the values saved in ConfigStore and the command strings
 * RecordingDemoService recorded. The helpers drain the main looper after their input, so saved
 * values and sent commands are in place before the assertions. The second test's scooter is a GB
 * model, whose carousel pages open different panels.
 */
package app.config.lights;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;
import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.brinotro.ScooterPageJobsTest;
import app.brinotro.ScooterPageJobsTest.RecordingDemoService;

@RunWith(RobolectricTestRunner.class)
public class ConfigPanelJobsTest {
    private RecordingDemoService service;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        service = RecordingDemoService.bind();
    }

    private static MainActivity openConfig(String email, String password) throws Exception {
        MainActivity main = ScooterPageJobsTest.logIn(email, password);
        // Opening the config item must yield HomeFragment, so a wrong page stops the test here
        // rather than at a missing view later.
        assertTrue(TestApp.openPage(main, R.id.item_Config) instanceof HomeFragment);
        return main;
    }

    /** Taps a carousel icon and checks it shows its settings panel. */
    private static void showPanel(MainActivity main, int icon, int panel) {
        main.findViewById(icon).performClick();
        // The visibility check is immediate, with no looper idle after the tap.
        assertEquals(View.VISIBLE, main.findViewById(panel).getVisibility());
    }

    /** Turns a dial to the given progress and lets go of it. */
    private static void turn(MainActivity main, int dial, int progress) {
        Croller croller = main.findViewById(dial);
        croller.setProgress(progress);
        // setProgress only moves the dial. The ACTION_UP event, with zero times and coordinates,
        // ends the touch, so the page handles the release with the new progress, and the idle runs
        // what that release posts.
        croller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void pickTime(int hour, int minute) {
        // Takes whichever dialog was shown last, so this must be called right after the tap that
        // opens the time picker.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // The positive button hands the updated hour and minute to the dialog's time listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gaDialSwitchAndSilentModeAreSavedAndSentToTheScooter() throws Exception {
        MainActivity main = openConfig("rider@example.com", "ride2024!");
        showPanel(main, R.id.ivConfigRegenlevel, R.id.rRegenlevel);
        // Progress 50 on this dial is expected to arrive as regen level 10 in both the saved
        // config and the setReginLevel call.
        turn(main, R.id.rRegenlevel_croller, 50);
        showPanel(main, R.id.ivConfigTrunk, R.id.rTrunk);
        main.findViewById(R.id.iv_rTrunk_off).performClick();
        showPanel(main, R.id.ivConfigSilence, R.id.rTimeSilence);
        main.findViewById(R.id.chkEnable).performClick();
        main.findViewById(R.id.llStartTime).performClick();
        pickTime(22, 30);
        main.findViewById(R.id.llEndTime).performClick();
        pickTime(6, 5);
        ShadowLooper.idleMainLooper();

        ConfigVO config = ConfigStore.getInstance(main).loadScooters().get(0).getConfigVO();
        assertEquals(10, config.getRegenlevel());
        assertEquals(0, config.getTrunk());
        // The silence array is the enable flag 1 from chkEnable, then the start hour and minute 22
        // and 30, then the end hour and minute 6 and 5.
        assertArrayEquals(new long[] {1, 22, 30, 6, 5}, config.getTimesilentvals());
        assertEquals("22:30", ((TextView) main.findViewById(R.id.tvStartTime)).getText().toString());
        assertTrue(service.calls.contains("setReginLevel 10"));
        assertTrue(service.calls.contains("setAutoUnLockByTrunk 0"));
        assertTrue(service.calls.contains("setTimebaseSilentMode [1, 22, 30, 6, 5]"));

        // A page 1 item replaces the silence panel instead of showing beside it.
        showPanel(main, R.id.ivConfigAutolock, R.id.rAutolock);
        assertEquals(View.GONE, main.findViewById(R.id.rTimeSilence).getVisibility());
    }

    @Test
    public void gbDialAndSwitchAreSavedAndSentToTheScooter() throws Exception {
        MainActivity main = openConfig("commuter@example.com", "scooter#2");
        // GB pages: page 1 opens on low speed, page 2 on proximity.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.configCarouselView)).getChildAt(0);
        pages.setCurrentItem(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLowspeed).getVisibility());
        main.findViewById(R.id.iv_rLowspeed_on).performClick();
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rProximity).getVisibility());
        // Progress 100 on the proximity dial is expected to set both proximity and its threshold
        // to 1, so one release sends two commands.
        turn(main, R.id.rProximity_croller, 100);
        ShadowLooper.idleMainLooper();

        // getConfig reads the current scooter's config, the same scooter whose model is checked as
        // GB on the next line.
        ConfigVO config = ConfigStore.getInstance(main).getConfig();
        assertEquals("GB", ConfigStore.getInstance(main).getCurrentScooter().getGdk());
        assertEquals(1, config.getProximity());
        assertEquals(1, config.getProximitythreshold());
        assertEquals(1, config.getLowspeed());
        assertTrue(service.calls.contains("setProximity 1"));
        assertTrue(service.calls.contains("setProximityThreshold 1"));
        assertTrue(service.calls.contains("setLowSpeedAlert 1"));
    }
}
