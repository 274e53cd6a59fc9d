/*
 * Checks that the maintenance page opens before its records arrive and then lists the current
 * scooter's service records, each row expanding to show its parts. Web requests are held by
 * NewsJobsTest.holdRequestsUntil until the page has been opened. A request that openPage had to
 * wait for would therefore time out first and flip the returned flag.
 */
package app.maintenance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lansaro.scooter.TestApp.text;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import app.news.NewsJobsTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void maintenanceListsTheCurrentScootersRecordsWithTheirParts() throws Exception {
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        // The page shows at once and its records when the request answers.
        CountDownLatch shown = new CountDownLatch(1);
        AtomicBoolean waited = NewsJobsTest.holdRequestsUntil(shown);
        assertTrue(TestApp.openPage(main, R.id.item_mainten) instanceof MaintenanceFragment);
        // Released only after openPage has returned, so waited stays false only if opening the
        // page did not block on the request.
        shown.countDown();
        RecyclerView list = main.findViewById(R.id.maintenanceRecyclerView);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null));
        assertFalse(waited.get());
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2024-09-12", text(row, R.id.tvMaintenDate));
        assertEquals("Xinyi Service Centre", text(row, R.id.tvMaintenStore));
        assertEquals("1000 km", text(row, R.id.tvMaintenMileage));
        // Tapping the row's header expands its detail table, whose text joins the record's parts
        // with newlines, as the next assertion shows.
        row.findViewById(R.id.lLayoutMaintenItem).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tableDetail).getVisibility());
        assertEquals("Gear oil\nBrake pads", text(row, R.id.tbMaintenItem));
        assertEquals("First inspection", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tbMaintenItem));
    }
}
