/*
 * Shows a Google map around the device's last known location, with markers for stations near the
 * camera center and a panel giving a station's name, address, today's hours and a directions
 * button. initViews wires the buttons and starts location requests; a successful last-location
 * fetch asks the child map fragment for its map, and onMapReady centers the camera and registers a
 * camera-idle listener. Each camera idle looks up the city and loads stations on a worker thread,
 * then addStoreMarkers adds markers on the UI thread. navigationInfoMap links each marker
 * position, as LatLng text, to its details, and the info-window adapter reads it on a marker tap;
 * relocating and onPause clear it together with the map.
 */
package app.map.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.AppStateRouter;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.Map.Model.GoStationLocVO;
import com.lansaro.scooter.Map.Model.NavigationInfoVO;
import com.lansaro.scooter.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GoStationFragment extends Fragment implements OnMapReadyCallback {
    private LinearLayout goStationLayout;
    private TextView businessHoursView;
    private UiSettings googleMapUISettings;
    private MainController mainController;
    private LinearLayout retailStoreLayout;
    private ImageView moreButton;
    private ImageView retailStoreButton;
    private ImageView goStationButton;
    private TextView closeView;
    private TextView cityNameView;
    private TextView phoneOrHoursItemsView;
    private AppStateRouter stateRouter;
    /**
     * Keyed by LatLng.toString() of each station; addStoreMarkers skips positions already present,
     * so it must be cleared whenever the map's markers are cleared.
     */
    private HashMap<String, NavigationInfoVO> navigationInfoMap;
    private RelativeLayout mapItemLayout;
    private RelativeLayout navItemLayout;
    private TextView navCloseButton;
    private TextView navButton;
    /**
     * True while the menu panel is open; the more button toggles it, and close, the go-station tab
     * and onPause reset it.
     */
    private boolean mapItemExpanded;
    private TextView storeNameView;
    private TextView addressView;
    private FusedLocationProviderClient locationClient;
    private LocationListener locationListener;
    /**
     * Set only from a non-null last location; addCurrentLocationMarker and the directions button
     * read it.
     */
    private Location currentLocation;
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private AccountStatus accountStatus;
    /**
     * Fixed at 0.5 and passed unchanged as the range of each station request.
     */
    private final Double searchRadius;
    private ImageView myPositionButton;
    public GoStationFragment() {
        super();
        this.searchRadius = 0.5;
        this.navigationInfoMap = new HashMap<>();
        this.mapItemExpanded = false;
        Log.i("INFO", "GoStationFragment non-parameter constructor");
    }

    /**
     * Needs currentLocation and googleMap set, which holds because the map is only requested after
     * a non-null location. The marker is invisible and has no navigationInfoMap entry; the map's
     * own location layer shows the position instead.
     */
    private void addCurrentLocationMarker() {
        LatLng location = new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude());
        MarkerOptions currentLocationMarker = new MarkerOptions();
        currentLocationMarker.position(location);
        currentLocationMarker.title("目前位置");
        currentLocationMarker.draggable(false);
        currentLocationMarker.visible(false);
        currentLocationMarker.anchor(0.5f, 0.5f);
        this.googleMap.animateCamera(CameraUpdateFactory.newLatLng(location));
        // Centers on the location at zoom 14; the minimum zoom preference then keeps the user from
        // zooming out below level 12.
        this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 14.0F));
        this.googleMap.setMinZoomPreference(12.0F);
        this.googleMap.addMarker(currentLocationMarker);
        this.googleMap.setMyLocationEnabled(true);
        // The compass, built-in location button and map toolbar are turned off; myPositionButton
        // provides relocation instead.
        this.googleMapUISettings = this.googleMap.getUiSettings();
        this.googleMapUISettings.setCompassEnabled(false);
        this.googleMapUISettings.setMyLocationButtonEnabled(false);
        this.googleMapUISettings.setCompassEnabled(false);
        this.googleMapUISettings.setMapToolbarEnabled(false);
    }

    private void requestNetworkLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Kept in a field so onDestroyView can remove the same listener.
        this.locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        // Without the permission a request is made with code 1001, which onRequestPermissionsResult
        // checks.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        } else {
            // Network location updates need the permission; the listener ignores every callback.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * Without permission, a request with code 1001 is made and the lookup below still runs in this
     * call; a later grant calls this method again from onRequestPermissionsResult.
     */
    private void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
        this.locationClient = LocationServices.getFusedLocationProviderClient(this.getActivity());
        Task<Location> lastLocationTask = this.locationClient.getLastLocation();

        lastLocationTask.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null result (no known location) leaves the map unrequested. Each non-null
                // result requests the map again, so onMapReady reruns and re-adds the
                // current-location marker and camera listener.
                if(location != null) {
                    currentLocation = location;
                    mapFragment = (SupportMapFragment) getChildFragmentManager()
                            .findFragmentById(R.id.fmMap);
                    mapFragment.getMapAsync(GoStationFragment.this);
                }
            }
        });

        lastLocationTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getActivity(), "addOnFailureListener", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens directions in the Google Maps app from the source point to the destination. The
     * Traditional Chinese locale formats %f with a "." and six decimal places, so 25.03 becomes
     * 25.030000. The intent names the Maps activity, so that app must be installed.
     */
    private void openDirections(double srcLat, double srcLon, double destLat, double destLon) {
        Intent intent = new Intent();
        String strUri = String.format(Locale.TRADITIONAL_CHINESE, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f&dirflg=b",
                srcLat, srcLon, destLat, destLon);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUri));
        this.startActivity(intent);
    }

    /**
     * Returns the locality of the first of up to three geocoder results that has one, or an empty
     * string when none has a locality or the lookup throws. It runs on the camera-idle worker
     * thread.
     */
    private String lookupCityName(Double lat, Double lon) {
        String cityName = "";
        List<Address> addresses;

        try {
            Geocoder geocoder = new Geocoder(this.getActivity(), Locale.TRADITIONAL_CHINESE);
            addresses = geocoder.getFromLocation(lat, lon, 3);

            for (int i = 0; i < addresses.size(); ++i) {
                if (addresses.get(i).getLocality() != null) {
                    cityName = addresses.get(i).getLocality();
                    break;
                }
            }
        } catch(Exception exception) {
            Log.e("Exception", exception.toString());
        }

        return cityName;
    }

    /**
     * Loads stations within range of the given point through StoreLocationLoader, blocking the
     * calling thread. Any exception, including one from a fragment detached while the thread ran,
     * is only logged and no markers are added.
     */
    private void loadGoStations(Double lat, Double lon, Double range) {
        ProfileVO profile = ConfigStore.getInstance(getActivity()).getProfile();

        try {
            StoreLocationLoader storeLocationLoader = new StoreLocationLoader();
            final List<GoStationLocVO> goStations = storeLocationLoader.loadGoStations(this.getContext().getApplicationContext(), profile, lat, lon, range);

            // Called off the UI thread (onCameraIdle); the markers are added back on it.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addStoreMarkers(goStations);
                }
            });
        } catch (Exception exception) {
            Log.e("Exception", exception.toString());
        }
    }

    /**
     * Used for its side effect: a tapped marker opens the navigation panel with that station's
     * details. Both methods return null, so the map still shows its default info window.
     */
    private class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            navItemLayout.setVisibility(View.VISIBLE);
            mapItemLayout.setVisibility(View.GONE);

            final LatLng position = marker.getPosition();

            // The key is built the same way as in addStoreMarkers, from the LatLng text, so a
            // station marker finds its entry.
            NavigationInfoVO navigationInfoVO = navigationInfoMap.get(position.toString());
            // A marker without details (a station whose entry failed in addStoreMarkers, or the
            // hidden current-location marker) closes the panel and keeps the map's default window.
            if (navigationInfoVO == null) {
                navItemLayout.setVisibility(View.GONE);
                return null;
            }
            storeNameView.setText(navigationInfoVO.getStoreName());
            addressView.setText(navigationInfoVO.getAddress());
            businessHoursView.setText(navigationInfoVO.getBusinesshours());

            // The listener is replaced on each tap, so the button routes to the marker last shown,
            // from currentLocation as it is at click time.
            navButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDirections(currentLocation.getLatitude(), currentLocation.getLongitude(), position.latitude, position.longitude);
                }
            });

            return null;
        }
    }

    public static GoStationFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("arg", text);
        GoStationFragment fragment = new GoStationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the panel views, starts with the menu and navigation panels hidden and the go-station
     * tab highlighted, then sets the click behaviour.
     */
    private void initViews(View view) {
        this.closeView = view.findViewById(R.id.tvClose);
        this.cityNameView = view.findViewById(R.id.tvCityName);
        this.storeNameView = view.findViewById(R.id.tvStoreName);
        this.addressView = view.findViewById(R.id.tvAddress);
        this.phoneOrHoursItemsView = view.findViewById(R.id.tvPhoneOrHoursItems);
        this.businessHoursView = view.findViewById(R.id.tvPhoneOrHours);
        this.navButton = view.findViewById(R.id.tvNavCilck);
        this.navCloseButton = view.findViewById(R.id.tvNavClose);
        this.myPositionButton = view.findViewById(R.id.ivMyPosition);
        this.moreButton = view.findViewById(R.id.ivMore);
        this.goStationButton = view.findViewById(R.id.ivGoStation);
        this.retailStoreButton = view.findViewById(R.id.ivRetailStore);
        this.mapItemLayout = view.findViewById(R.id.rLayoutMap_mapItem);
        this.navItemLayout = view.findViewById(R.id.rLayot_navItem);
        this.goStationLayout = view.findViewById(R.id.lLayoutMap_gostation);
        this.retailStoreLayout = view.findViewById(R.id.lLayoutMap_retailstore);

        this.mapItemLayout.setVisibility(View.GONE);
        this.navItemLayout.setVisibility(View.GONE);
        this.goStationButton.setImageResource(R.mipmap.gostation_blue);
        this.retailStoreButton.setImageResource(R.mipmap.reatailstore_gray);

        this.phoneOrHoursItemsView.setText(getString(R.string.map_businesshours));

        this.navCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navItemLayout.setVisibility(View.GONE);
            }
        });

        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果info指示窗口是打開 就隱藏之
                navItemLayout.setVisibility(View.GONE);

                if (mapItemExpanded) { //已經打開選單就關掉它
                    mapItemExpanded = false;
                    mapItemLayout.setVisibility(View.GONE);
                } else { // 還沒打開
                    mapItemExpanded = true;
                    mapItemLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        this.myPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果info指示窗口是打開 就隱藏之
                navItemLayout.setVisibility(View.GONE);
                mapItemLayout.setVisibility(View.GONE);

                // 依目前狀態決定重新定位或交由狀態處理
                final boolean statusScooter = accountStatus.hasScooter();
                final boolean statusGps = accountStatus.isLocationEnabled();

                // The branches cover every pair of GPS and scooter states: both on relocates, or
                // opens the map through the controller if it has not loaded; both off shows the
                // network-and-GPS dialog; otherwise only the missing one is handled.
                if (statusGps && statusScooter) {
                    if (googleMap != null) {
                        googleMap.clear();  //清除所有地圖標記
                        // Cleared with the markers, since addStoreMarkers skips any position still
                        // in this map and would not draw it again.
                        navigationInfoMap.clear();
                        fetchLastLocation();
                    } else {
                        mainController.openMap();
                    }
                } else if (!(statusGps) && !(statusScooter)) {
                    stateRouter.showEnableNetworkAndGpsDialog();
                } else if (!(statusGps)) {
                    stateRouter.showEnableGpsDialog();
                } else if (!(statusScooter)) {
                    stateRouter.routeToScooterBind();
                } // end statusGps or statusScooter
            }
        });

        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapItemExpanded = false;
                mapItemLayout.setVisibility(View.GONE);
            }
        });

        // Choosing the go-station tab closes the menu, resets the tab icons and reloads from a
        // fresh location.
        this.goStationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapItemExpanded = false;
                goStationButton.setImageResource(R.mipmap.gostation_blue);
                retailStoreButton.setImageResource(R.mipmap.reatailstore_gray);

                mapItemLayout.setVisibility(View.GONE);
                // Before the map has loaded there are no markers to clear; the location is fetched
                // again either way.
                if (googleMap != null) googleMap.clear();
                navigationInfoMap.clear();
                fetchLastLocation();
            }
        });

        this.retailStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retail stores are shown by a different screen, opened through the controller.
                mainController.openRetailStore();
            }
        });

        // These start before onCreateView assigns mainController and accountStatus; the listeners
        // above only use those fields later, on click.
        this.requestNetworkLocation();
        this.fetchLastLocation();
    }

    /**
     * Runs on the UI thread with googleMap already set by onMapReady. Positions already in
     * navigationInfoMap are skipped, so overlapping results from repeated camera idles add no
     * duplicate markers.
     */
    private void addStoreMarkers(List<GoStationLocVO> goStationLocVOList) {
        for (GoStationLocVO goStationLocVO: goStationLocVOList) {
            // A station that can't be read is skipped; the others still get their markers.
            try {
                Double lat = Double.parseDouble(goStationLocVO.getLatitude());
                Double lon = Double.parseDouble(goStationLocVO.getLongitude());

                if(!(this.navigationInfoMap.containsKey(new LatLng(lat, lon).toString()))) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(lat, lon));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gostation_gray));
                    // The marker is added before its details are stored, so a failure below, such
                    // as an hours array shorter than the day index, leaves a marker with no entry.
                    this.googleMap.addMarker(markerOptions);

                    int todayIndex = getTodayIndex();

                    NavigationInfoVO navigationInfoVO = new NavigationInfoVO();
                    navigationInfoVO.setStoreName(goStationLocVO.getLoc_name());
                    navigationInfoVO.setAddress(goStationLocVO.getAddress());
                    // The hours array is indexed by getTodayIndex, 0 for Monday through 6 for
                    // Sunday.
                    navigationInfoVO.setBusinesshours(goStationLocVO.getAvailable_time_byte()[todayIndex]);
                    navigationInfoVO.setTel(null);
                    this.navigationInfoMap.put(new LatLng(lat, lon).toString(), navigationInfoVO);
                }
            } catch (Exception exception) {
                Log.e("Exception", exception.toString());
            }
        }
    }

    /**
     * The bottom navigation is hidden when this screen stops, if the controller has one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.mainController.getBottomNav() != null)
            this.mainController.getBottomNav().setVisibility(View.GONE);
    }

    /**
     * Converts Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) into a Monday-first index.
     * Wednesday is 4, minus 1 is 3, minus 1 gives 2; Sunday is 1, minus 1 is 0, which becomes 7,
     * then 6.
     */
    public int getTodayIndex() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        day = (day != 0) ? day : 7;
        day = day - 1;
        return day;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Set only here; the marker, camera and clear calls elsewhere all need it.
        this.googleMap = googleMap;
        googleMap.setMyLocationEnabled(true);
        this.googleMap.setInfoWindowAdapter(new StoreInfoWindowAdapter());
        this.addCurrentLocationMarker();

        // Camera idle fires whenever movement ends, including after the initial animation, so
        // stations reload for each new center.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener(){

            @Override
            public void onCameraIdle(){
                // The camera target is read here on the UI thread, where the map object must be
                // used, and handed to the worker.
                final Double lat = googleMap.getCameraPosition().target.latitude;
                final Double lon = googleMap.getCameraPosition().target.longitude;
                // The geocoder and the station request wait on the network, so they run off the UI
                // thread; the city label is set back on it once both are done.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String cityName = lookupCityName(lat, lon);
                        loadGoStations(lat, lon, searchRadius);
                        // The city text is set only after loadGoStations returns; an empty name
                        // clears the label.
                        cityNameView.post(new Runnable() {
                            @Override
                            public void run() {
                                cityNameView.setText(cityName);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_gostation, container, false);
        // initViews runs before the controller, account status and state router are assigned; they
        // are used only from later callbacks.
        this.initViews(view);
        this.mainController = MainController.getInstance(getActivity());
        this.accountStatus = AccountStatus.getInstance(getActivity());
        this.stateRouter = AppStateRouter.getInstance(getActivity());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover a pause before the view or the map exists.
        if (this.mapItemLayout != null) {
            this.mapItemExpanded = false;
            this.mapItemLayout.setVisibility(View.GONE);
        }
        if (this.googleMap != null){
            // This removes the station and current-location markers; they come back only when a
            // later camera idle or relocation adds them again.
            this.googleMap.clear();
            this.navigationInfoMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The network updates requested with the view end with it.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this.locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant starts both location requests for the request made with code 1001.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.requestNetworkLocation();
            this.fetchLastLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the maintenance screen, this screen shows the bottom navigation as well as the
        // toolbar while in front.
        this.mainController.getBottomNav().setVisibility(View.VISIBLE);
        this.mainController.getToolbar().setVisibility(View.VISIBLE);
    }
}
