package com.lansaro.scooter.GogoroDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.lansaro.scooter.TestApp;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The parts of DemoService that need no BLE thread (ScooterBleThread can't load: its UUIDs are emptied literals):
 * whether the scooter is paired, and the key device it keeps through Config and KeyStoreHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoServiceTest {
    private static final String MAC = "F0:45:DA:10:00:01";
    private static final String PLATE = "ABC-1234";

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Config is a singleton, and resetting it keeps a plate or key from an earlier test out of
        // this one.
        Config.resetInst();
    }

    @Test
    public void scooterCountsAsPairedOnlyWhileItIsBonded() {
        DemoService service = TestApp.demoService();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertFalse(service.isPair(MAC));

        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        assertTrue(service.isPair(MAC));
        // The MAC match ignores case.
        assertTrue(service.isPair(MAC.toLowerCase()));
        assertFalse(service.isPair("F0:45:DA:10:00:02"));
        // An empty address gives false rather than an exception.
        assertFalse(service.isPair(""));
    }

    @Test
    public void keyDeviceIsKeptUnderThePlateAndReadBackInTheNextSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Config.Inst().init(context, PLATE);
        assertFalse(Config.Inst().isKeyDevice());

        // Started as MainActivity starts it, with the plate as "lpn".
        ServiceController<DemoService> started = Robolectric.buildService(DemoService.class,
                new Intent(context, DemoService.class).putExtra("lpn", PLATE)).create().startCommand(0, 1);
        byte[] key = new byte[32];
        for (int i = 0; i < key.length; i++) {
            // The bytes run from 0xA0 to 0xBF and are all different, so a reordered or truncated
            // key fails the array check.
            key[i] = (byte) (0xA0 + i);
        }
        started.get().setKeyDevice(key);
        // Destroyed so that the session ends before the store is read again.
        started.destroy();

        // A new process: fresh singletons, the same preferences and keystore.
        TestApp.newProcess();
        Config.resetInst().init(context, PLATE);
        assertTrue(Config.Inst().isKeyDevice());
        assertArrayEquals(key, Config.Inst().mKeyDevice);

        // The key is kept per plate, so another plate finds none.
        Config.resetInst().init(context, "XYZ-5678");
        assertNull(Config.Inst().mKeyDevice);
    }
}
