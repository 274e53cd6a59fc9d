package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginJobsTest;
import com.lansaro.scooter.Login.Model.ProfileVO;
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
public class NewsJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    private static int colourOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) : 0;
    }

    @Test
    public void newsListsEveryActiveAdWithItsPictureAndLink() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = TestApp.startMain(LoginJobsTest.logIn(login, "rider@example.com", "ride2024!"));
        ((NavigationView) main.findViewById(R.id.navigation_start)).getMenu().performIdentifierAction(R.id.item_News, 0);
        ShadowLooper.idleMainLooper();

        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof NewsFragment);
        assertEquals(4, list.getAdapter().getItemCount());
        ImageView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_pic);
        assertTrue(TestApp.idleUntil(() -> colourOf(first) == Color.parseColor("#43A047")));
        first.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/promo/spring", link.getDataString());
    }

    @Test
    public void aRefusedListIsEmptyAndTheListIsFetchedAgainWhenShownAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = TestApp.startMain(LoginJobsTest.logIn(login, "rider@example.com", "ride2024!"));
        ConfigStore store = ConfigStore.getInstance(main);
        ProfileVO profile = store.getProfile();
        String token = profile.getAccess_token();
        profile.setAccess_token("revoked");
        store.saveProfile(profile);
        NavigationView drawer = main.findViewById(R.id.navigation_start);
        drawer.getMenu().performIdentifierAction(R.id.item_News, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        profile.setAccess_token(token);
        store.saveProfile(profile);
        drawer.getMenu().performIdentifierAction(R.id.item_Home, 0);
        ShadowLooper.idleMainLooper();
        drawer.getMenu().performIdentifierAction(R.id.item_News, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
