/*
 * Drives the scooter pairing page end to end under Robolectric. A real login opens MainActivity,
 * and a tap on a pair control opens BrinotroFragment. The test then plays the scooter's side by
 * calling the callback that MainActivity registered on RecordingDemoService. A fresh recorder is
 * bound in setUp and logs each command the app sends, and the assertions read its calls list.
 * logIn and pairSucceeds are also used by the config and diagnosis tests, and pairSucceeds only
 * works after logIn, since callBack stays null until MainActivity registers.
 */
package app.brinotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;


import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GogoroDemo.DemoService;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.GogoroDemo.IMainActCallBack;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScooterPageJobsTest {
    /**
     * The real DemoService, noting the calls MainActivity's handler makes on it (ScooterBleThread can't load, so
     * each call ends there) and keeping the callback MainActivity registers, which the BLE thread would call.
     */
    public static class RecordingDemoService extends DemoService {
        /**
         * Commands may be appended off the test thread while the test reads, so a copy-on-write
         * list is used. Each entry is the method name, followed for setters by a space and the
         * value, with arrays in Arrays.toString form such as "setTimebaseSilentMode [1, 22, 30, 6,
         * 5]".
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Null until MainActivity registers through setCallBk; tests call its methods directly to
         * play the scooter's replies.
         */
        public IMainActCallBack callBack;

        /** Creates it and hands its binder to whoever binds DemoService (call after TestApp.start()). */
        public static RecordingDemoService bind() {
            // create() runs the service's onCreate, so the binder handed out below belongs to a
            // fully created instance.
            RecordingDemoService service = Robolectric.buildService(RecordingDemoService.class).create().get();
            // From here on, binding the component named after DemoService returns this instance's
            // binder instead of starting a new service, which is why the app's calls land in this
            // recorder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), DemoService.class), service.onBind(null));
            return service;
        }

        /**
         * The callback is stored before delegating, so the test holds it even if the parent's
         * handling throws.
         */
        @Override public void setCallBk(IMainActCallBack callBk) { callBack = callBk; super.setCallBk(callBk); }
        /**
         * Each recording override logs first and then delegates, so a call is recorded even when
         * the parent's work goes no further.
         */
        @Override public boolean doPair() { calls.add("doPair"); return super.doPair(); }
        @Override public boolean getErrors() { calls.add("getErrors"); return super.getErrors(); }
        @Override public boolean getTpmsData() { calls.add("getTpmsData"); return super.getTpmsData(); }
        @Override public boolean setReginLevel(long v) { calls.add("setReginLevel " + v); return super.setReginLevel(v); }
        @Override public boolean setAutoUnLockByTrunk(long v) { calls.add("setAutoUnLockByTrunk " + v); return super.setAutoUnLockByTrunk(v); }
        @Override public boolean setProximity(long v) { calls.add("setProximity " + v); return super.setProximity(v); }
        @Override public boolean setProximityThreshold(long v) { calls.add("setProximityThreshold " + v); return super.setProximityThreshold(v); }
        @Override public boolean setLowSpeedAlert(long v) { calls.add("setLowSpeedAlert " + v); return super.setLowSpeedAlert(v); }
        @Override public boolean setTimebaseSilentMode(long[] v) { calls.add("setTimebaseSilentMode " + Arrays.toString(v)); return super.setTimebaseSilentMode(v); }
        @Override public boolean setHappyBirthday(long[] v) { calls.add("setHappyBirthday " + Arrays.toString(v)); return super.setHappyBirthday(v); }
    }

    /** Logs in through the form, with the phone's Bluetooth on, and opens the main screen. */
    public static MainActivity logIn(String email, String password) throws Exception {
        // Bluetooth is switched on in the shadow adapter before the login, so MainActivity finds
        // it enabled when it starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return TestApp.logInToMain(email, password);
    }

    /** The scooter's change-key reply after a pair, as the BLE thread hands it to DemoService's listener. */
    public static void pairSucceeds(RecordingDemoService service) {
        // The reply is invoked directly, and anything it posts to the main looper waits for the
        // idle on the next line.
        service.callBack.onScooterCommandRes(182, 0);
        ShadowLooper.idleMainLooper();
    }

    private RecordingDemoService service;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // A new recorder is built for each test, so calls and callBack never carry over between
        // tests.
        service = RecordingDemoService.bind();
    }

    @Test
    public void homePairButtonStartsPairingAndSuccessStopsTheCountdown() throws Exception {
        MainActivity main = logIn("rider@example.com", "ride2024!");
        main.findViewById(R.id.ivBlePair).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestApp.page(main) instanceof BrinotroFragment);

        TextView count = main.findViewById(R.id.tvCount);
        // The first display of 00:60 marks the start of the countdown, and the later steps time
        // themselves from it.
        assertTrue(TestApp.idleUntil(() -> "00:60".equals(count.getText().toString())));
        // The burst of the first tick: 104/105 through the handler, then 128 and 107 after 500 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // doPair shows that the first tick sent the pair command, which the reply in the next step
        // answers.
        assertTrue(service.calls.contains("doPair"));

        pairSucceeds(service);
        View success = main.findViewById(R.id.ivSuccessPair);
        assertTrue(TestApp.idleUntil(() -> success.getVisibility() == View.VISIBLE));
        // On success the Bluetooth prompt group is hidden, and the stored pair state becomes 1.
        assertEquals(View.GONE, main.findViewById(R.id.bleConstraint).getVisibility());
        assertEquals(1, ConfigStore.getInstance(main).getPairState());
        String shown = count.getText().toString();
        // More than a second of real time is slept, not just looper time, so a countdown driven by
        // wall-clock time would have moved on. The idle then applies any text it posted, and equal
        // text proves that success stopped the countdown.
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, count.getText().toString());
    }

    @Test
    public void aModelWithoutPairingPicturesStillOpensTheCountdown() throws Exception {
        MainActivity main = logIn("rider@example.com", "ride2024!");
        ConfigStore store = ConfigStore.getInstance(main);
        ScooterVO scooter = store.getCurrentScooter();
        // The scooter's model code is changed and saved before the pair tap, so the page opens
        // with GC rather than the account's own model.
        scooter.setGdk("GC");
        store.saveScooter(scooter);
        main.findViewById(R.id.ivBlePair).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestApp.page(main) instanceof BrinotroFragment);
        TextView count = main.findViewById(R.id.tvCount);
        assertTrue(TestApp.idleUntil(() -> "00:60".equals(count.getText().toString())));
    }

    @Test
    public void settingsRowOpensPairingAndAnUnansweredPairShowsFailure() throws Exception {
        MainActivity main = logIn("commuter@example.com", "scooter#2");
        TestApp.openPage(main, R.id.item_Setting);
        // Row 2 of the settings list holds the pairing entry, and the tap goes to that row's
        // ivSettingMark view.
        TestApp.row(main.findViewById(R.id.settingRecyclerView), 2).findViewById(R.id.ivSettingMark).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestApp.page(main) instanceof BrinotroFragment);

        TextView count = main.findViewById(R.id.tvCount);
        // Any 00: prefix is accepted, because the countdown may already have ticked past 00:60 by
        // the time the text is read.
        assertTrue(TestApp.idleUntil(() -> count.getText().toString().startsWith("00:")));
        // The last second of the countdown without a pair result.
        Field task = BrinotroFragment.class.getDeclaredField("countdownTask");
        task.setAccessible(true);
        Object countdown = task.get(TestApp.page(main));
        // totalTime is looked up on the task's runtime class. Setting it to 1000 ms leaves one
        // second, so the next step of the countdown ends it with no pair result.
        Field left = countdown.getClass().getDeclaredField("totalTime");
        left.setAccessible(true);
        left.setLong(countdown, 1000L);
        // No pairSucceeds call is made in this test, so the end of the countdown shows the
        // not-successful text in the count field and the success picture stays hidden.
        assertTrue(TestApp.idleUntil(() -> main.getString(R.string.ble_pair_not_successful).equals(count.getText().toString())));
        assertEquals(View.GONE, main.findViewById(R.id.ivSuccessPair).getVisibility());
    }
}
