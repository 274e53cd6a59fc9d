package com.lansaro.scooter.GlobalData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginController;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertFalse(raw.contains("commuter@example.com"));

        TestApp.newProcess();
        ConfigStore store = ConfigStore.getInstance(Robolectric.buildActivity(Activity.class).get());
        assertEquals(saved.getAccess_token(), store.getCurrentProfile().getAccess_token());
        assertEquals("commuter@example.com", store.getProfile().getEmail());
        assertEquals("XYZ-5678", store.getCurrentScooter().getLicense_plate_number());
        assertEquals(2, store.getScooters().size());
        assertEquals("1.0", store.getAppVersion());
    }
}
