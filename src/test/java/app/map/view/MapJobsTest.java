package app.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.client.core.webapi.WebApiTask;
import standin.MapsRenderer;
import standin.PlayServicesLocation;

/**
 * The battery-station and retail-store maps, on the stand-in server's data. Google Play services draws the map and
 * gives the location on a phone: here standin.MapsRenderer and standin.PlayServicesLocation take its place.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * HERE is also the starting camera target. The directions URL prints it to six decimals, as
     * 25.033000,121.565400.
     */
    private static final LatLng HERE = new LatLng(25.033, 121.5654);
    private static final LatLng TAIPEI_101 = new LatLng(25.0336, 121.5648);
    private static final LatLng ZHONGXIAO = new LatLng(25.0418, 121.5437);
    private static final LatLng NEIHU = new LatLng(25.079, 121.575);
    private static final LatLng BANQIAO = new LatLng(25.0143, 121.4637);
    private static final LatLng TAICHUNG = new LatLng(24.1369, 120.685);
    private static final LatLng KAOHSIUNG = new LatLng(22.6273, 120.3014);
    private static final LatLng XINYI_SHOP = new LatLng(25.036, 121.568);
    private static final LatLng DAAN_SHOP = new LatLng(25.033, 121.543);
    private static final LatLng SHILIN_SHOP = new LatLng(25.093, 121.525);

    private MapsRenderer renderer;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        renderer = MapsRenderer.install();
        // Routes Play services' location bind intent to PlayServicesLocation, so the pages'
        // location requests are answered in this process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(PlayServicesLocation.BIND_INTENT,
                new ComponentName("com.google.android.gms", "LocationService"), PlayServicesLocation.install(RuntimeEnvironment.getApplication()));
    }

    /** Logs the rider in, with the scooter paired (pairing runs over BLE, which can't run here) and the phone at HERE. */
    private MainActivity logInPaired() throws Exception {
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        ConfigStore.getInstance(main).updateIsBlePair(1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(HERE.latitude);
        here.setLongitude(HERE.longitude);
        // Sets the last known GPS fix that the pages read, and passes it to any listeners.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return main;
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main thread until the map of the page opened last shows its stores (the location comes from Play services' thread). */
    private MapsRenderer.MapState mapWithStores() throws InterruptedException {
        // At most 200 rounds of 50 ms (10 s). More than one marker is required because the rider's
        // own marker always comes first, so one marker means no stores yet. After a timeout the
        // last map is returned and the callers' assertions fail.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (renderer.hasMap() && renderer.lastMap().markers().size() > 1) break;
            Thread.sleep(50);
        }
        return renderer.lastMap();
    }

    /**
     * The user drags the map to the given point; returns once the load that the settled camera starts has posted its
     * markers back: it runs on its own thread (the page's code on its stack), which has started once it sent its request.
     */
    private static void panAndLoad(MapsRenderer.MapState map, LatLng to) throws InterruptedException {
        // A new WebApiTask.instance shows that the load set off by the pan has sent its request,
        // so its thread exists to be joined.
        WebApiTask before = WebApiTask.instance;
        map.pan(to);
        assertTrue(TestApp.idleUntil(() -> WebApiTask.instance != before));
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Joins every other thread running map page code. The break stops at the first
                // matching frame, so each thread is joined once.
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("app.map.view.")) {
                    thread.getKey().join();
                    break;
                }
            }
        }
        // The joined thread posted its markers to the main looper, and this idle draws them.
        ShadowLooper.idleMainLooper();
    }

    private static int locationListeners(MainActivity main) {
        return shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
    }

    private static List<LatLng> positions(MapsRenderer.MapState map) {
        List<LatLng> positions = new ArrayList<>();
        for (MarkerOptions marker : map.markers()) positions.add(marker.getPosition());
        return positions;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void stationMapShowsTheStationsAroundTheRiderAndNavigatesToOne() throws Exception {
        MainActivity main = logInPaired();
        grantLocation();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.btm_map);
        MapsRenderer.MapState map = mapWithStores();

        assertTrue(TestApp.page(main) instanceof GoStationFragment);
        assertEquals(HERE, map.target());
        // The rider's own (hidden) marker, then the stations within 0.5° of the camera; Taichung lies outside.
        assertEquals(Arrays.asList(HERE, TAIPEI_101, ZHONGXIAO, NEIHU, BANQIAO), positions(map));

        map.tap(ZHONGXIAO);
        // Read at test time: weekend and weekday hours differ.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLayot_navItem).getVisibility());
        assertEquals("Zhongxiao Fuxing Station", text(main, R.id.tvStoreName));
        assertEquals("No. 300, Sec. 4, Zhongxiao E. Rd.", text(main, R.id.tvAddress));
        assertEquals(day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "08:00-22:00" : "06:00-23:00", text(main, R.id.tvPhoneOrHours));

        main.findViewById(R.id.tvNavCilck).performClick();
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        // saddr is the rider (HERE) and daddr the tapped station, both to six decimals.
        assertEquals("http://maps.google.com/maps?saddr=25.033000,121.565400&daddr=25.041800,121.543700&dirflg=b", directions.getDataString());
    }

    @Test
    public void retailStoreMapShowsTheStoresAroundTheRiderWithTheirPhoneAndNavigatesToOne() throws Exception {
        MainActivity main = logInPaired();
        grantLocation();
        assertTrue(TestApp.openPage(main, R.id.item_RetailStore) instanceof RetailStoreFragment);
        MapsRenderer.MapState map = mapWithStores();
        // The stores within 0.3° of the camera; the Taichung one lies outside.
        assertEquals(Arrays.asList(HERE, XINYI_SHOP, DAAN_SHOP, SHILIN_SHOP), positions(map));

        map.tap(DAAN_SHOP);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLayot_navItem).getVisibility());
        assertEquals("Da'an Scooter Shop", text(main, R.id.tvStoreName));
        assertEquals("No. 88, Sec. 3, Heping E. Rd.", text(main, R.id.tvAddress));
        assertEquals("02-2700-1188", text(main, R.id.tvPhoneOrHours));

        main.findViewById(R.id.tvNavCilck).performClick();
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        assertEquals("http://maps.google.com/maps?saddr=25.033000,121.565400&daddr=25.033000,121.543000&dirflg=b", directions.getDataString());
    }

    @Test
    public void markersStayTappableOneAfterAnotherAndAMovedCameraAddsOnlyNewOnes() throws Exception {
        MainActivity main = logInPaired();
        grantLocation();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.btm_map);
        MapsRenderer.MapState stations = mapWithStores();
        stations.tap(TAIPEI_101);
        stations.tap(NEIHU);
        assertEquals("Neihu Tech Park Station", text(main, R.id.tvStoreName));

        // Dragging the map to Taichung loads the stations there; those already drawn are not drawn again.
        panAndLoad(stations, TAICHUNG);
        // Only Taichung is appended; the five markers already drawn stay once each, in their
        // order.
        assertEquals(Arrays.asList(HERE, TAIPEI_101, ZHONGXIAO, NEIHU, BANQIAO, TAICHUNG), positions(stations));
        stations.tap(TAICHUNG);
        assertEquals("Taichung Station", text(main, R.id.tvStoreName));
        // Kaohsiung's new station has no hours listed yet: tapping it shows no details, and the open panel closes.
        panAndLoad(stations, KAOHSIUNG);
        stations.tap(KAOHSIUNG);
        // The panel closes even though Taichung's details were open.
        assertEquals(View.GONE, main.findViewById(R.id.rLayot_navItem).getVisibility());

        // The layer menu switches to the retail-store map, whose markers behave the same.
        main.findViewById(R.id.ivMore).performClick();
        main.findViewById(R.id.lLayoutMap_retailstore).performClick();
        MapsRenderer.MapState stores = mapWithStores();
        assertTrue(TestApp.page(main) instanceof RetailStoreFragment);
        // The station map's network location updates ended with its view; only the store map's run.
        assertEquals(1, locationListeners(main));
        stores.tap(XINYI_SHOP);
        stores.tap(SHILIN_SHOP);
        assertEquals("02-2881-0101", text(main, R.id.tvPhoneOrHours));
        panAndLoad(stores, DAAN_SHOP);
        // Daan is already drawn, so panning there adds nothing and the list is unchanged.
        assertEquals(Arrays.asList(HERE, XINYI_SHOP, DAAN_SHOP, SHILIN_SHOP), positions(stores));
    }

    @Test
    public void withoutLocationPermissionTheMapAsksForItAndLoadsOnceGranted() throws Exception {
        MainActivity main = logInPaired();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.btm_map);
        ShadowLooper.idleMainLooper();

        assertTrue(TestApp.page(main) instanceof GoStationFragment);
        // Without the permission, no location listener is registered and no marker is drawn.
        assertEquals(0, locationListeners(main));
        assertTrue(renderer.lastMap().markers().isEmpty());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));

        // Both of the fragment's requests ask for it: Android answers the second at once with nothing while the
        // first one's dialog is open; the dialog's answer comes back under the first (fragment request index 0).
        grantLocation();
        // FragmentActivity puts the fragment's request index plus one in the high 16 bits, with
        // the fragment's own code in the low 16: (0 + 1) << 16 + 1001 = 66537. Granting alone
        // loads nothing until this result is delivered.
        main.onRequestPermissionsResult((1 << 16) + 1001, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(HERE, TAIPEI_101, ZHONGXIAO, NEIHU, BANQIAO), positions(mapWithStores()));
        assertEquals(1, locationListeners(main));
    }

    @Test
    public void aMapNotLoadedYetTakesTheTapOnItsLayer() throws Exception {
        MainActivity main = logInPaired();
        grantLocation();
        // With no location fix yet, neither map loads: picking its layer fetches the location again.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.btm_map);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ivMore).performClick();
        main.findViewById(R.id.lLayoutMap_gostation).performClick();
        main.findViewById(R.id.ivMore).performClick();
        main.findViewById(R.id.lLayoutMap_retailstore).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestApp.page(main) instanceof RetailStoreFragment);
        main.findViewById(R.id.ivMore).performClick();
        // Picking the layer already shown fetches the location again, and it is still null, so the
        // map stays empty.
        main.findViewById(R.id.lLayoutMap_retailstore).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(renderer.lastMap().markers().isEmpty());
    }
}
