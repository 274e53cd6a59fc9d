package com.lansaro.scooter.Login.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /** Logs in through the form and returns the activity the login started. */
    static Intent logIn(LoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.etxEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etxPassword)).setText(password);
        login.findViewById(R.id.tvLogin).performClick();
        LoginController.instance.loginThread.join(20000);
        ShadowLooper.idleMainLooper();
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
        assertEquals(9, ((NavigationView) activity.findViewById(R.id.navigation_start)).getMenu().size());
        assertEquals(R.id.btm_home, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
    }
}
