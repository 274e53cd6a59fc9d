package app.maintenance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginJobsTest;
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
public class MaintenanceJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    private static MainActivity openMaintenance(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = TestApp.startMain(LoginJobsTest.logIn(login, email, password));
        ((NavigationView) main.findViewById(R.id.navigation_start)).getMenu().performIdentifierAction(R.id.item_mainten, 0);
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void maintenanceListsTheCurrentScootersRecordsWithTheirParts() throws Exception {
        MainActivity main = openMaintenance("rider@example.com", "ride2024!");

        RecyclerView list = main.findViewById(R.id.maintenanceRecyclerView);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof MaintenanceFragment);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2024-09-12", text(row, R.id.tvMaintenDate));
        assertEquals("Xinyi Service Centre", text(row, R.id.tvMaintenStore));
        assertEquals("1000 km", text(row, R.id.tvMaintenMileage));
        row.findViewById(R.id.lLayoutMaintenItem).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tableDetail).getVisibility());
        assertEquals("Gear oil\nBrake pads", text(row, R.id.tbMaintenItem));
        assertEquals("First inspection", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tbMaintenItem));
    }

    @Test
    public void theRecordsFollowTheCurrentScooter() throws Exception {
        MainActivity main = openMaintenance("commuter@example.com", "scooter#2");
        RecyclerView list = main.findViewById(R.id.maintenanceRecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("6000 km", text(row, R.id.tvMaintenMileage));
        assertEquals("Rear tyre\nGear oil\nDrive belt", text(row, R.id.tbMaintenItem));
        assertEquals("8500 km", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tvMaintenMileage));
    }
}
