package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.ble.ScooterEventListener;

import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GogoroDemo.DemoService;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginJobsTest;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Model.AdsVO;
import com.lansaro.scooter.Main.Model.BatcapVO;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;
import com.synnapps.carouselview.CarouselView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /** Logs in, leaves the rider's scooter paired with a battery reading from hours ago, and opens the main screen. */
    private static MainActivity openHomePaired(int pairState, int batteryLevel, int hoursAgo) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = LoginJobsTest.logIn(login, "rider@example.com", "ride2024!");
        // What an earlier session's pairing and BLE battery reading left in the store.
        ConfigStore store = ConfigStore.getInstance(login);
        store.updateIsBlePair(pairState);
        // The pattern writes no zone, so the zone is set to UTC explicitly rather than taken from
        // the default zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The extra minute keeps the age off an exact hour boundary: hoursAgo 2 stores a time 2 h
        // 1 min back, shown as "2 小時以前".
        String updateTime = utc.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L - 60000L));
        store.updateBatcap(new BatcapVO(updateTime, "bat-1", batteryLevel, 0));
        return TestApp.startMain(next);
    }

    static void pull(MainActivity main) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener is
        // read and called as a user's pull would call it. This ties the test to that field name.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(main.findViewById(R.id.swipeControlItem))).onRefresh();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only positions 0 and 1 exist on the first page. Returns the activity the tap started, or
     * null if none.
     */
    private static Intent tapAd(MainActivity main, int position) {
        ViewPager pager = (ViewPager) ((CarouselView) main.findViewById(R.id.carouselView)).getChildAt(0);
        // On the first page the pager holds the pages in order, the current one and the next.
        pager.getChildAt(position).findViewById(R.id.ivADCickevent).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** What the BLE thread hands DemoService when the scooter reports a value. */
    private static void scooterReports(int type, long value) throws Exception {
        // DemoService's listener is private. Calling it from the test thread and then idling the
        // main looper runs whatever the reply posts.
        Field listener = DemoService.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((ScooterEventListener) listener.get(TestApp.demoService())).onScooterDataRes(type, 0, new long[]{value});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeShowsTheServerAdsAndTheStoredScooter() throws Exception {
        // Pair state 1, battery level 4, read 2 hours ago: this gives the bat_level4 icon and the
        // "2 小時以前" text checked below.
        MainActivity main = openHomePaired(1, 4, 2);

        // Ads: the marquee ads the server lists, with their pictures, one page each; a tap opens the ad's link.
        ViewPager pager = (ViewPager) ((CarouselView) main.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals(Color.parseColor("#43A047"), TestApp.colourOf(page.findViewById(R.id.ivAD)));
        Intent link = tapAd(main, 0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/promo/spring", link.getDataString());

        // Mileage and battery from the stored scooter.
        assertEquals("1523", ((TextView) main.findViewById(R.id.tvHomeMileage)).getText().toString());
        RecyclerView controls = main.findViewById(R.id.recycleControlItem);
        View battery = controls.getChildAt(0);
        assertEquals(R.mipmap.bat_level4, shadowOf(((ImageView) battery.findViewById(R.id.ivBatLevel)).getDrawable()).getCreatedFromResId());
        assertEquals("2 小時以前", ((TextView) battery.findViewById(R.id.tvBatteryUpdatetime)).getText().toString());

        // Pull to refresh: not connected until the scooter reports its status, then the control card.
        pull(main);
        // Right after a pull, before any report, row 0 is the not-connected card.
        assertEquals(ControlTypes.TYPE_NOT_CONNECTED.intValue(), controls.getAdapter().getItemViewType(0));
        scooterReports(1005, 2);
        assertEquals(ControlTypes.TYPE_CONTROL.intValue(), controls.getAdapter().getItemViewType(0));
        ImageView status = controls.getChildAt(0).findViewById(R.id.ivScooterStatus);
        assertEquals(R.mipmap.unlocked, shadowOf(status.getDrawable()).getCreatedFromResId());

        // A second pull forgets the status and waits for a new one, which never comes.
        pull(main);
        // Polled until the card changes, since the reset is not done by a single idle.
        assertTrue(TestApp.idleUntil(() -> controls.getAdapter().getItemViewType(0) == ControlTypes.TYPE_NOT_CONNECTED));
        // The battery card now sits behind the not-connected card, at position 1.
        assertEquals(ControlTypes.TYPE_BATTERY.intValue(), controls.getAdapter().getItemViewType(1));
    }

    @Test
    public void aScooterToPairAgainIsAskedForOnceAndOffersPairing() throws Exception {
        // Pair state 0 brings up the pair-again dialog, the stored state becomes -1, and the
        // controls and mileage are hidden.
        MainActivity main = openHomePaired(0, 3, 0);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && shadowOf((AlertDialog) d).getMessage().toString().equals(main.getString(R.string.plz_repair_again))));
        assertEquals(-1, ConfigStore.getInstance(main).getPairState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivBlePair).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.swipeControlItem).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rLayoutMileage).getVisibility());
    }

    @Test
    public void homeShownAgainAfterTheAdsChangedOpensTheNewAdsLinks() throws Exception {
        MainActivity main = openHomePaired(1, 3, 0);
        ConfigStore store = ConfigStore.getInstance(main);
        List<AdsVO> ads = store.getAds();
        // With two ads, reversing swaps them: page 0 must now link to the service ad and page 1 to
        // the spring one.
        Collections.reverse(ads);
        store.saveHomepageAds(ads);

        // Leaving and coming back rebuilds the home page, which has to read the ads from the store
        // again rather than keep the first ones.
        TestApp.openPage(main, R.id.item_News);
        TestApp.openPage(main, R.id.item_Home);
        assertEquals("https://example.com/promo/service", tapAd(main, 0).getDataString());
        assertEquals("https://example.com/promo/spring", tapAd(main, 1).getDataString());
    }

    @Test
    public void aSessionTheServerDroppedOpensHomeAndLeavesTheScooterUnpaired() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = LoginJobsTest.logIn(login, "rider@example.com", "ride2024!");
        ConfigStore store = ConfigStore.getInstance(login);
        // The server has since dropped the session (a restart, say): it no longer knows the stored token.
        ProfileVO profile = store.getProfile();
        // Any token the server does not know stands for a session it dropped.
        profile.setAccess_token("dropped");
        store.saveProfile(profile);

        // The ads request fails: the main screen still opens, and no ads are stored.
        MainActivity main = TestApp.startMain(next);
        assertNull(store.getAds());

        // The scooter takes a new key, but the server refuses the new pair token: the stored scooter stays unpaired.
        String token = store.getCurrentScooter().getPair_token();
        Field listener = DemoService.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((ScooterEventListener) listener.get(TestApp.demoService())).onScooterCommandRes(182, 0);
        // Idled so that the refused request is handled before the pair token is read back.
        ShadowLooper.idleMainLooper();
        assertEquals(token, store.getCurrentScooter().getPair_token());
        assertEquals(Integer.valueOf(-1), store.getCurrentScooter().getIsBlePair());
        // The re-query timer that follows a new key reports the connection when its runs are done.
        assertTrue(TestApp.idleUntil(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "INNER_BROADCAST_BLUETOOH_CONNETCT_SUCCESSFUL".equals(i.getAction()))));
    }
}
