package app.news;

import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void newsListsEveryActiveAdWithItsPictureAndLink() throws Exception {
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        assertTrue(TestApp.openPage(main, R.id.item_News) instanceof NewsFragment);
        RecyclerView list = main.findViewById(R.id.recyclerView);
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
        profile.setAccess_token("revoked");
        store.saveProfile(profile);
        TestApp.openPage(main, R.id.item_News);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        profile.setAccess_token(token);
        store.saveProfile(profile);
        TestApp.openPage(main, R.id.item_Home);
        TestApp.openPage(main, R.id.item_News);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
