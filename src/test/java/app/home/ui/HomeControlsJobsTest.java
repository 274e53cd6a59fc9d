/*
 * Drives the home page's scooter controls through MainActivity, with a recording demo service
 * bound in place of the scooter connection. The test pairs on the scooter page and feeds scooter
 * replies through the service's callback. For each control it checks the message code that reaches
 * MainActivity's private uiHandler. assertSent waits for each code without handling it, then runs
 * the main looper so the next click starts from an idle queue.
 */
package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.View;


import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.brinotro.ScooterPageJobsTest;
import app.brinotro.ScooterPageJobsTest.RecordingDemoService;

@RunWith(RobolectricTestRunner.class)
public class HomeControlsJobsTest {
    private RecordingDemoService service;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        service = RecordingDemoService.bind();
    }

    private static View row(MainActivity main, int position) {
        return TestApp.row(main.findViewById(R.id.recycleControlItem), position);
    }

    /** Waits, without running it, for a message code to reach MainActivity's handler (timers send from their threads). */
    private static void assertSent(Handler handler, int code) throws InterruptedException {
        // Polls at most 40 times, 50 ms apart, so a code that has not arrived after about 2 s
        // fails the assertion below.
        for (int i = 0; i < 40 && !handler.hasMessages(code); i++) {
            Thread.sleep(50);
        }
        assertTrue("message " + code, handler.hasMessages(code));
        // Runs the queued messages only after the check, because running them first would take the
        // code off the queue and hasMessages would then report false.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void controlsSendTheirCodesAndShowTheNotConnectedMessages() throws Exception {
        MainActivity main = ScooterPageJobsTest.logIn("rider@example.com", "ride2024!");
        // Reads the private handler by reflection, since the codes are only visible as messages
        // queued on it.
        Field field = MainActivity.class.getDeclaredField("uiHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(main);
        // Paired on the scooter page, the battery reply of a GA scooter, then back to the home page, which now
        // shows the controls.
        main.findViewById(R.id.ivBlePair).performClick();
        ShadowLooper.idleMainLooper();
        ScooterPageJobsTest.pairSucceeds(service);
        service.callBack.onScooterDataRes(1000, 0, new String[] {"{}", "{\"UpdateTime\":\"2024-05-01T08:00:00.000\",\"ScooterBatteryLevel\":3}"});
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ivCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipeControlItem).getVisibility());

        main.findViewById(R.id.btnFindScooter).performClick();
        assertSent(handler, 131);

        // Refreshing forgets the scooter's status, so row 0 shows no control buttons until a
        // status reply of type 1005 arrives below.
        HomeJobsTest.pull(main);
        service.callBack.onScooterDataRes(1005, 0, new long[] {2});
        ShadowLooper.idleMainLooper();
        row(main, 0).findViewById(R.id.ivOpenTrunk).performClick();
        assertSent(handler, 109);
        assertEquals("openTrunk:fail(scooter not connected", ShadowToast.getTextOfLatestToast());
        row(main, 0).findViewById(R.id.ivScooterStatus).performClick();
        assertSent(handler, 121);

        // With a status value of 0 instead of 2, the same status button sends 120 rather than 121.
        service.callBack.onScooterDataRes(1005, 0, new long[] {0});
        ShadowLooper.idleMainLooper();
        row(main, 0).findViewById(R.id.ivScooterStatus).performClick();
        assertSent(handler, 120);
    }
}
