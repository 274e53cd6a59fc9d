/*
 * Checks ConfigStore's persistence in the "pgo" preferences: values survive TestApp.newProcess,
 * are never stored as plain text, and get fresh ciphertext on each save. Entry keys are
 * KeyStoreHelper's encryption of the key name, so a test can find a raw entry by encrypting that
 * name itself. A scooter list saved with no default still yields a current scooter.
 */
package com.lansaro.scooter.GlobalData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginController;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void storedLoginAndVersionAreReadBackInANewProcess() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ProfileVO saved = LoginController.instance.login(new ProfileVO("commuter@example.com"), "scooter#2");
        ConfigStore.getInstance(login).saveAppVersion("1.0");
        String raw = login.getSharedPreferences("pgo", Context.MODE_PRIVATE).getAll().toString();
        // The whole preference dump is searched, so the email must appear in no key or value.
        assertFalse(raw.contains("commuter@example.com"));

        // After this only preferences and the keystore remain; getInstance must rebuild the
        // profile, scooters and version from them.
        TestApp.newProcess();
        ConfigStore store = ConfigStore.getInstance(Robolectric.buildActivity(Activity.class).get());
        assertEquals(saved.getAccess_token(), store.getCurrentProfile().getAccess_token());
        assertEquals("commuter@example.com", store.getProfile().getEmail());
        assertEquals("XYZ-5678", store.getCurrentScooter().getLicense_plate_number());
        assertEquals(2, store.getScooters().size());
        assertEquals("1.0", store.getAppVersion());
    }

    @Test
    public void eachValueGetsItsOwnNonceAndOlderValuesStillRead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ConfigStore store = ConfigStore.getInstance(activity);
        SharedPreferences prefs = activity.getSharedPreferences("pgo", Context.MODE_PRIVATE);
        KeyStoreHelper crypto = KeyStoreHelper.getInstance(activity);
        // Encrypting the name gives the same key each time, matching the key ConfigStore writes
        // under.
        String key = crypto.encrypt("currentAppVersion");
        store.saveAppVersion("1.0");
        String first = prefs.getString(key, "");
        store.saveAppVersion("1.0");
        // Two saves of the same "1.0" give different stored strings, because each value is
        // encrypted with its own nonce.
        assertNotEquals(first, prefs.getString(key, ""));
        assertEquals("1.0", store.getAppVersion());

        // A value stored before under the install's IV, as key names still are
        prefs.edit().putString(key, crypto.encrypt("0.9")).commit();
        // A value in the older form, encrypted like the key, must still decrypt, here to "0.9".
        assertEquals("0.9", store.getAppVersion());
    }

    @Test
    public void aScooterListWithoutDefaultMakesTheFirstTheDefault() {
        ConfigStore store = ConfigStore.getInstance(Robolectric.buildActivity(Activity.class).get());
        List<ScooterVO> scooters = new ArrayList<>();
        for (String plate : new String[] {"AAA-1111", "BBB-2222"}) {
            ScooterVO scooter = new ScooterVO();
            scooter.setLicense_plate_number(plate);
            scooter.setDefault(false);
            scooters.add(scooter);
        }
        store.saveScooters(scooters);
        // With no scooter marked default, the first in list order becomes current.
        assertEquals("AAA-1111", store.getCurrentScooter().getLicense_plate_number());
    }
}
