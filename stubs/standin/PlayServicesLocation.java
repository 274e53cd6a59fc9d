// Stand-in for Google Play services' location service, which is not here.
package standin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.SparseIntArray;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.GoogleApiAvailabilityCache;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.internal.location.zzao;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Stand-in for Google Play services' location service (the fused location provider that runs in the Play services
 * app on a phone). The location SDK's own client (FusedLocationProviderClient) connects to it as it would to Play
 * services: install() records Play services as available in the SDK's availability cache (the Play services package
 * and its signature are not here), and the test hands this broker to the client's bind intent BIND_INTENT. The
 * service answers the last location with the device's last known location (LocationManager), as the fused provider
 * does; it needs the location permission, as Play services does.
 */
public final class PlayServicesLocation extends IGmsServiceBroker.Stub {
    public static final Intent BIND_INTENT = new Intent("com.google.android.location.internal.GoogleLocationManagerService.START")
            .setPackage("com.google.android.gms");
    // Static like the SDK's client manager, which keeps its connection to the service for the whole process.
    private static Context context;
    private final Binder service = new Binder();

    private PlayServicesLocation() {
        // Only the last-location call is answered. Unlike Play services, which delivers location
        // updates, every other call to the service does nothing and returns null or a default.
        service.attachInterface((zzao) Proxy.newProxyInstance(zzao.class.getClassLoader(), new Class<?>[] {zzao.class},
                (p, m, a) -> m.getName().equals("zza") && m.getReturnType() == Location.class ? lastLocation() : null),
                "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    /** Marks Play services as available to the SDK's clients and returns the broker to bind to BIND_INTENT. */
    public static PlayServicesLocation install(Context context) throws Exception {
        Field cacheField = GoogleApiManager.class.getDeclaredField("zaif");
        cacheField.setAccessible(true);
        Field availability = GoogleApiAvailabilityCache.class.getDeclaredField("zaos");
        availability.setAccessible(true);
        SparseIntArray byMinVersion = (SparseIntArray) availability.get(cacheField.get(GoogleApiManager.zab(context)));
        byMinVersion.clear();
        byMinVersion.put(Integer.MAX_VALUE, 0); // ConnectionResult.SUCCESS for clients of any version
        PlayServicesLocation.context = context.getApplicationContext();
        return new PlayServicesLocation();
    }

    private static Location lastLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws android.os.RemoteException {
        callbacks.onPostInitComplete(0, service, null);
    }
}
