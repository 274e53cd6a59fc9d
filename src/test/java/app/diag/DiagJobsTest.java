/*
 * Runs the diagnosis page against scripted scooter replies. startDiagnosis logs in, marks the
 * scooter paired through pairSucceeds, opens the diagnosis page and presses start. It then answers
 * as the scooter, so the page requests tyre data and errors. Each test feeds further data replies
 * through the callback RecordingDemoService captured, and advances the main looper clock by 4300
 * ms before reading the result text and pictures.
 */
package app.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.brinotro.ScooterPageJobsTest;
import app.brinotro.ScooterPageJobsTest.RecordingDemoService;

@RunWith(RobolectricTestRunner.class)
public class DiagJobsTest {
    private RecordingDemoService service;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        service = RecordingDemoService.bind();
    }

    /** Opens the diagnosis page from the drawer on a paired scooter and presses start. */
    private MainActivity startDiagnosis(String email, String password) throws Exception {
        MainActivity main = ScooterPageJobsTest.logIn(email, password);
        ScooterPageJobsTest.pairSucceeds(service);
        assertTrue(TestApp.openPage(main, R.id.item_Diagnosis) instanceof DiagFragment);
        main.findViewById(R.id.btnDiagStart).performClick();
        ShadowLooper.idleMainLooper();
        // The scooter reports "engine off", upon which the page asks for its errors.
        service.callBack.onScooterDataRes(1005, 0, new long[] {0});
        ShadowLooper.idleMainLooper();
        // Both requests must already be recorded here, because the tests' later replies answer
        // them.
        assertTrue(service.calls.contains("getTpmsData"));
        assertTrue(service.calls.contains("getErrors"));
        return main;
    }

    @Test
    public void scooterErrorsAreShownFromTheStoredCatalogueWithTyrePressures() throws Exception {
        MainActivity main = startDiagnosis("rider@example.com", "ride2024!");
        // The 1006 reply carries one comma-separated string. The assertion below expects its first
        // field, 31, as the front pressure, and the rear to read 0.
        service.callBack.onScooterDataRes(1006, 0, new String[] {"31,6553"});
        // The 161 reply carries one JSON object with Type and Code. The page looks that pair up in
        // its stored catalogue to produce the message asserted below.
        service.callBack.onScooterDataRes(161, 0, new String[] {"{\"Type\":\"BMS\",\"Code\":\"E01\"}"});
        ShadowLooper.idleMainLooper();
        // The first idle handles the replies themselves, and advancing the looper clock 4300 ms
        // runs the delayed posts that put the result on screen.
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);

        TextView result = main.findViewById(R.id.txDiagResult);
        // A found error is appended to diag_result after a line break.
        assertEquals(main.getString(R.string.diag_result)
                + "\nThe battery is over temperature. Park in the shade and let it cool down.", result.getText().toString());
        TextView tpms = main.findViewById(R.id.txTPMS);
        assertEquals(View.VISIBLE, tpms.getVisibility());
        assertEquals(main.getString(R.string.diag_front_tpms) + " 31 " + main.getString(R.string.diag_tpms_unit) + " / "
                + main.getString(R.string.diag_end_tpms) + " 0 " + main.getString(R.string.diag_tpms_unit), tpms.getText().toString());
    }

    @Test
    public void noErrorShowsTheGoodStateOnTheSmallGbFrame() throws Exception {
        MainActivity main = startDiagnosis("commuter@example.com", "scooter#2");
        // An empty array is reported as diag_good, appended directly to diag_result with no line
        // break.
        service.callBack.onScooterDataRes(161, 0, new String[] {});
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);

        assertEquals(main.getString(R.string.diag_result) + main.getString(R.string.diag_good),
                ((TextView) main.findViewById(R.id.txDiagResult)).getText().toString());
        // The GB scooter's frame is identified by the resource id the background drawable was
        // created from.
        assertEquals(R.mipmap.ms_gb_loaddiag_16,
                shadowOf(main.findViewById(R.id.ivDiag).getBackground()).getCreatedFromResId());
    }
}
