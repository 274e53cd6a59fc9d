/*
 * Tests the news page: it lists the server's active ads with their pictures and links, shows an
 * empty list when the server refuses the request, and fetches the list again when shown again.
 * holdRequestsUntil is shared with other page tests. It makes each background web request wait on
 * a latch, so a test can prove the page appeared before its data.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /**
     * Holds each web request until shown is counted down (at most 5 s); the flag returned is set when one had to go
     * ahead before that, i.e. when the UI thread waited for it.
     */
    public static AtomicBoolean holdRequestsUntil(CountDownLatch shown) {
        AtomicBoolean waited = new AtomicBoolean();
        // Every task the paused AsyncTask shadow would run goes to a fresh thread, which waits on
        // the latch before running the request.
        ShadowPausedAsyncTask.overrideExecutor(request -> new Thread(() -> {
            try {
                // await returns false when the 5 s pass first, so the flag becomes true then.
                // compareAndSet from false keeps a true flag from being reset by a later request
                // that did not have to wait.
                waited.compareAndSet(false, !shown.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // Keeps the interrupt status and still runs the request, so an interrupted wait
                // does not drop the request.
                Thread.currentThread().interrupt();
            }
            request.run();
        }).start());
        return waited;
    }

    @Test
    public void newsListsEveryActiveAdWithItsPictureAndLink() throws Exception {
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        // The page shows at once and its list when the request answers.
        CountDownLatch shown = new CountDownLatch(1);
        AtomicBoolean waited = holdRequestsUntil(shown);
        assertTrue(TestApp.openPage(main, R.id.item_News) instanceof NewsFragment);
        shown.countDown();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null));
        assertFalse(waited.get());
        assertEquals(4, list.getAdapter().getItemCount());
        ImageView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_pic);
        assertTrue(TestApp.idleUntil(() -> TestApp.colourOf(first) == Color.parseColor("#43A047")));
        first.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/promo/spring", link.getDataString());
    }

    @Test
    public void aRefusedListIsEmptyAndTheListIsFetchedAgainWhenShownAgain() throws Exception {
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        ConfigStore store = ConfigStore.getInstance(main);
        ProfileVO profile = store.getProfile();
        String token = profile.getAccess_token();
        // With a token the server does not accept, the request is refused, and the page still gets
        // an adapter, but with no rows.
        profile.setAccess_token("revoked");
        store.saveProfile(profile);
        TestApp.openPage(main, R.id.item_News);
        RecyclerView refused = main.findViewById(R.id.recyclerView);
        assertTrue(TestApp.idleUntil(() -> refused.getAdapter() != null));
        assertEquals(0, refused.getAdapter().getItemCount());

        profile.setAccess_token(token);
        store.saveProfile(profile);
        // Leaving the page and opening it again is what triggers the second fetch with the
        // restored token; idleUntil then waits for the four rows.
        TestApp.openPage(main, R.id.item_Home);
        TestApp.openPage(main, R.id.item_News);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
    }
}
