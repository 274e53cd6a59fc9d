/*
 * Shows retail stores as map markers around the camera centre, with a bottom panel of details and
 * a navigation link for a tapped store. bindViews starts the location sequence, and a non-null
 * last fused location leads to getMapAsync. onMapReady then centres on that location and registers
 * a camera-idle listener. On a background thread, that listener geocodes the city and loads stores
 * in a square around the camera target, adding markers back on the UI thread. navInfoByLatLng,
 * keyed by coordinate string, links each marker to its store details and stops duplicate markers
 * across camera moves. Buttons toggle the menu panel, reload around the current location, or
 * switch to the station map.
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
import com.lansaro.scooter.Map.Model.NavigationInfoVO;
import com.lansaro.scooter.Map.Model.RetailStoreLocVO;
import com.lansaro.scooter.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RetailStoreFragment extends Fragment implements OnMapReadyCallback
{
    private UiSettings uiSettings;
    private FusedLocationProviderClient locationClient;
    private LocationListener locationListener;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private Location lastLocation;
    private AccountStatus accountStatus;
    private MainController mainController;
    private AppStateRouter stateRouter;
    /**
     * Degrees added to and subtracted from both coordinates, so a centre of 25.0, 121.5 queries
     * latitudes 24.7 to 25.3 and longitudes 121.2 to 121.8.
     */
    private final Double searchRadius = 0.3;

    /**
     * Keyed by LatLng.toString(), so a store matches only at exactly the same coordinates; it is
     * cleared together with the map so markers and entries stay in step.
     */
    private HashMap<String, NavigationInfoVO> navInfoByLatLng = new HashMap<>();

    private TextView closeButton;
    private TextView cityNameView;
    private TextView storeNameView;
    private TextView addressView;
    private TextView phoneOrHoursItemsView;
    private TextView phoneOrHoursView;
    private TextView navClickView;
    private TextView navCloseView;
    private ImageView myPositionButton;
    private ImageView moreButton;
    private ImageView goStationButton;
    private ImageView retailStoreButton;

    private RelativeLayout mapItemLayout;
    private RelativeLayout navItemLayout;
    private LinearLayout goStationLayout;
    private LinearLayout retailStoreLayout;

    /**
     * Tracks whether the menu panel is shown; moreButton toggles it, while close, the retail-store
     * entry and onPause reset it.
     */
    private boolean mapItemExpanded = false;

    public RetailStoreFragment() {
        Log.i("INFO", "RetailStoreFragment non-parameter constructor");
    }

    /**
     * Needs both lastLocation and googleMap set; it is called only from onMapReady, which runs
     * after fetchLastLocation stored a non-null location.
     */
    private void addCurrentLocationMarker()
    {
        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

        MarkerOptions marker = new MarkerOptions();
        marker.position(latLng);
        marker.title("目前位置");
        marker.draggable(false);
        // Hidden; the position is shown by the my-location layer enabled below instead.
        marker.visible(false);
        marker.anchor(0.5f, 0.5f);

        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        // The second animation starts at once and replaces the first, so the camera ends on the
        // same point at zoom 14; users can't zoom out past 12.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0F));
        googleMap.setMinZoomPreference(12.0F);

        googleMap.addMarker(marker);
        googleMap.setMyLocationEnabled(true);

        uiSettings = googleMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        // The built-in my-location button is hidden because myPositionButton does that job with
        // its own permission checks.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
    }

    /**
     * The listener ignores every callback; it is kept in a field so onDestroyView can remove the
     * same instance.
     */
    private void requestNetworkLocation()
    {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 取得網路位置
        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)  {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {

            }
        };

        // The permission request is asynchronous, so updates are only requested when permission
        // is already granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1001 is matched in onRequestPermissionsResult, which calls this method
            // again on a grant.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        } else {
            // A minimum time and distance of 0 ask for every update the network provider delivers.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * The map is loaded only when a non-null last location arrives; a null location leaves the map
     * unloaded until this runs again, after a permission grant or a button tap.
     */
    private void fetchLastLocation()
    {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }

        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        Task<Location> lastLocationTask = locationClient.getLastLocation();
        lastLocationTask.addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        lastLocation = location;
                                        // fmMap is the map fragment inside this fragment's layout;
                                        // each successful fetch calls getMapAsync again, so
                                        // onMapReady re-centres and registers its listener again.
                                        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fmMap);
                                        mapFragment.getMapAsync(RetailStoreFragment.this);
                                    }
                                }
                            });
        // Failure is registered on the same task whose success is handled above.
        lastLocationTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(getActivity(), "addOnFailureListener", Toast.LENGTH_SHORT).show();
                                }
                            });
    }

    private void openNavigation(double currentLatitude, double currentLongitude, double destinationLatitude, double destinationLongitude)
    {
        // Fills the start and destination as %f, six decimals each, e.g. 25.033000; the fixed
        // locale keeps that number format the same on every device.
        String strUri = String.format(Locale.TRADITIONAL_CHINESE,
                                      "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f&dirflg=b",
                                      currentLatitude, currentLongitude, destinationLatitude, destinationLongitude);
        Intent intent = new Intent();
        // The explicit class name sends the intent straight to the Google Maps app rather than
        // offering a chooser.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUri));

        startActivity(intent);
    }

    /**
     * Asks the geocoder for up to three addresses and returns the first non-null locality. No
     * address, no locality or any exception gives "". The lookup blocks, so it runs on the
     * camera-idle background thread.
     */
    private String getCityName(Double lat, Double lon)
    {
        String cityName = "";
        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.TRADITIONAL_CHINESE);
            List<Address> locationList = geocoder.getFromLocation(lat, lon, 3);
            for (int i = 0; i < locationList.size(); i++)
            {
                if (locationList.get(i).getLocality() != null) {
                    return locationList.get(i).getLocality();
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return cityName;
    }

    /**
     * 取得指定範圍零售門店資料
     */
    private void loadRetailStores(Double lat, Double lon, Double radius)
    {
        // The stored profile is passed on with the store request.
        ProfileVO userProfile = ConfigStore.getInstance(getActivity()).getProfile();
        try {
            StoreLocationLoader storeLoader = new StoreLocationLoader();
            // The loader runs on the calling background thread; any exception is logged and no
            // markers are added.
            final List<RetailStoreLocVO> locations = storeLoader.loadRetailStores(getContext().getApplicationContext(), userProfile, lat, lon, radius);
            // Called off the UI thread (onCameraIdle); the markers are added back on it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addStoreMarkers(locations);
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    public static RetailStoreFragment newInstance (String strArg)
    {
        // Arguments go in a Bundle so they survive the fragment being recreated.
        Bundle bundle = new Bundle();
        bundle.putString("arg",strArg);
        RetailStoreFragment fragment = new RetailStoreFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Besides binding views and listeners, this sets the initial state: both panels hidden, the
     * retail icon blue and the station icon gray. It ends by starting the location sequence.
     */
    private void bindViews(View view)
    {
        closeButton             = view.findViewById(R.id.tvClose);
        cityNameView            = view.findViewById(R.id.tvCityName);
        storeNameView           = view.findViewById(R.id.tvStoreName);
        addressView             = view.findViewById(R.id.tvAddress);
        phoneOrHoursItemsView   = view.findViewById(R.id.tvPhoneOrHoursItems);
        phoneOrHoursView        = view.findViewById(R.id.tvPhoneOrHours);
        navClickView            = view.findViewById(R.id.tvNavCilck);
        navCloseView            = view.findViewById(R.id.tvNavClose);
        myPositionButton        = view.findViewById(R.id.ivMyPosition);
        moreButton              = view.findViewById(R.id.ivMore);
        goStationButton         = view.findViewById(R.id.ivGoStation);
        retailStoreButton       = view.findViewById(R.id.ivRetailStore);
        mapItemLayout           = view.findViewById(R.id.rLayoutMap_mapItem);
        navItemLayout           = view.findViewById(R.id.rLayot_navItem);
        goStationLayout         = view.findViewById(R.id.lLayoutMap_gostation);
        retailStoreLayout       = view.findViewById(R.id.lLayoutMap_retailstore);

        mapItemLayout.setVisibility(View.GONE);
        navItemLayout.setVisibility(View.GONE);
        goStationButton.setImageResource(R.mipmap.gostation_gray);
        retailStoreButton.setImageResource(R.mipmap.reatailstore_blue);
        phoneOrHoursItemsView.setText(getString(R.string.map_phonenumber));

        navCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemLayout.setVisibility(View.GONE);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemLayout.setVisibility(View.GONE);
                if (mapItemExpanded) {
                    mapItemExpanded = false;
                    mapItemLayout.setVisibility(View.GONE);
                } else {
                    mapItemExpanded = true;
                    mapItemLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        myPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navItemLayout.setVisibility(View.GONE);
                mapItemLayout.setVisibility(View.GONE);

                // Both checks must pass: the phone's location service and the app's permission.
                boolean locationSvcEnabled = accountStatus.isLocationEnabled();
                boolean appPermissionEnabled = accountStatus.hasLocationPermission();

                // 手機定位要開啟， APP也要有權限
                if (appPermissionEnabled && locationSvcEnabled) {
                    // googleMap is still null if onMapReady never ran, e.g. no last location was
                    // found; the controller is asked to open the retail-store screen instead.
                    if (googleMap!=null) {
                        // Map and table are cleared together, so the next camera-idle load adds
                        // every store again around the new position.
                        googleMap.clear();
                        navInfoByLatLng.clear();
                        fetchLastLocation();
                    } else {
                        mainController.openRetailStore();
                    }
                } else {
                    // Both missing shows the combined dialog; only the permission missing shows
                    // the GPS dialog; only the service off shows the network dialog.
                    if (!appPermissionEnabled && !locationSvcEnabled) {
                        stateRouter.showEnableNetworkAndGpsDialog();
                    } else if (!appPermissionEnabled) {
                        stateRouter.showEnableGpsDialog();
                    } else if (!locationSvcEnabled) {
                        stateRouter.showEnableNetworkDialog();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapItemExpanded = false;
                mapItemLayout.setVisibility(View.GONE);
            }
        });

        goStationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station entry hands over to the controller's map screen instead of reloading
                // here.
                mainController.openMap();
            }
        });

        retailStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapItemExpanded = false;
                // Blue marks the active layer, so the retail icon is blue and the station icon
                // gray.
                goStationButton.setImageResource(R.mipmap.gostation_gray);
                retailStoreButton.setImageResource(R.mipmap.reatailstore_blue);
                mapItemLayout.setVisibility(View.GONE);

                // googleMap is only assigned in onMapReady; before that there are no markers to
                // clear, and the last location is fetched again either way.
                if (googleMap != null) googleMap.clear();
                navInfoByLatLng.clear();
                fetchLastLocation();
            }
        });

        // Network updates are requested first, then the last known location is fetched; a missing
        // permission is requested by both.
        requestNetworkLocation();
        fetchLastLocation();
    }

    private void addStoreMarkers(List<RetailStoreLocVO> locations)
    {
        // Stores already in the table are skipped, so squares that overlap after a camera move
        // don't stack markers. For example, a store in both the old and the new square keeps its
        // first marker.
        for (RetailStoreLocVO loc : locations) {
            // A store that can't be read is skipped; the others still get their markers.
            try {
                Double lat = loc.getLatitude();
                Double lng = loc.getLongitude();
                // A null latitude or longitude fails on unboxing here and is caught below.
                if (!navInfoByLatLng.containsKey(new LatLng(lat, lng).toString())) {
                    MarkerOptions marker = new MarkerOptions();
                    marker.position(new LatLng(lat, lng));
                    marker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.reatailstore_gray));
                    googleMap.addMarker(marker);

                    NavigationInfoVO navigationInfo = new NavigationInfoVO();
                    navigationInfo.setStoreName(loc.getLoc_name());
                    navigationInfo.setAddress(loc.getAddress());
                    // Hours are left empty; the panel shows the phone number under the
                    // map_phonenumber label set in bindViews.
                    navigationInfo.setBusinesshours(null);
                    navigationInfo.setTel(loc.getPhone());
                    navInfoByLatLng.put(new LatLng(lat, lng).toString(), navigationInfo);
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so the buttons can clear the map; the adapter set below turns a marker tap into
        // filling the bottom panel.
        this.googleMap = googleMap;
        googleMap.setMyLocationEnabled(true);
        googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
        addCurrentLocationMarker();

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The camera target is read here on the UI thread, and the final copies are handed
                // to the worker thread.
                final Double lat = googleMap.getCameraPosition().target.latitude;
                final Double lon = googleMap.getCameraPosition().target.longitude;
                // The geocoder and the store request wait on the network, so they run off the UI
                // thread; the city label is set back on it once both are done.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // City first, then stores; the label is only updated after the store load
                        // returns.
                        final String cityName = getCityName(lat, lon);
                        loadRetailStores(lat, lon, searchRadius);
                        // post runs the label update on the UI thread, where views may be changed.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_retailstore, container, false);

        bindViews(view);

        // Fetched after bindViews; the click handlers only use them when tapped, which is later.
        mainController = MainController.getInstance(getActivity());
        accountStatus = AccountStatus.getInstance(getActivity());
        stateRouter = AppStateRouter.getInstance(getActivity());

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the menu panel so it is not still open when the screen returns.
        if (mapItemLayout != null) {
            mapItemExpanded = false;
            mapItemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mainController.getLoadingView() != null) {
            mainController.getLoadingView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown again every time this fragment resumes.
        mainController.getBottomNav().setVisibility(View.VISIBLE);
        mainController.getToolbar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The network updates requested with the view end with it.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // 1001 is the request code used by both permission requests above; a grant starts the
        // network updates and retries fetching the last location.
        if (requestCode == 1001) {
            // grantResults is empty when the request was interrupted, so only a real grant
            // restarts the location sequence.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestNetworkLocation();
                fetchLastLocation();
            }
        }
    }

    /**
     * Uses the info-window callback as a tap hook: it fills and shows the bottom panel and hides
     * the menu panel.
     */
    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            navItemLayout.setVisibility(View.VISIBLE);
            mapItemLayout.setVisibility(View.GONE);
            LatLng latLng = marker.getPosition();
            // The current-location marker was never added to the table; it is added invisible, so
            // it can't be tapped.
            NavigationInfoVO navigationInfo = navInfoByLatLng.get(latLng.toString());
            storeNameView.setText(navigationInfo.getStoreName());
            addressView.setText(navigationInfo.getAddress());
            phoneOrHoursView.setText(navigationInfo.getTel());

            // The listener is replaced on every tap, so navigation always targets the marker
            // tapped last.
            navClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The start point is the last fetched device location, not the camera centre.
                    openNavigation(lastLocation.getLatitude(), lastLocation.getLongitude(), latLng.latitude, latLng.longitude);
                }
            });
            return null;
        }
    }
}
