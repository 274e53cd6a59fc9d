// Stand-in for Google Play services' maps renderer, which is not here.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' maps renderer (the "maps_dynamite" module that draws the map on a phone).
 * install() puts it in the maps SDK's own creator slot (zzbz), so SupportMapFragment, GoogleMap, Marker,
 * CameraUpdateFactory and BitmapDescriptorFactory run their own code against it. It draws nothing: it keeps the
 * camera target, the markers and the listeners the app sets; as the renderer does, it calls the camera-idle
 * listener when a camera move has settled and the info-window adapter when a marker is tapped.
 */
public final class MapsRenderer {
    private static MapsRenderer current;
    private final List<MapState> maps = new ArrayList<>();

    /** One map (one map fragment) drawn by the renderer. */
    public static final class MapState {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<zzt, MarkerOptions> markers = new LinkedHashMap<>();
        private final IGoogleMapDelegate delegate = proxy(IGoogleMapDelegate.class, (p, m, a) -> onMap(m.getName(), a));
        private LatLng target = new LatLng(0, 0);
        private float zoom = 2;
        private boolean idlePending;
        private zzn idleListener;
        private zzh infoWindowAdapter;

        private Object onMap(String name, Object[] a) throws Exception {
            switch (name) {
                case "getCameraPosition":
                    return new CameraPosition(target, zoom, 0, 0);
                // Unlike the real renderer, which moves the camera through an animation first, the
                // target and zoom jump to the new values at once. The idle listener then follows
                // on the main thread.
                case "animateCamera":
                    Object[] update = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    if (update[0] instanceof LatLng) target = (LatLng) update[0];
                    if (update.length > 1 && update[1] instanceof Float) zoom = (Float) update[1];
                    settle();
                    return null;
                case "addMarker":
                    MarkerOptions options = (MarkerOptions) a[0];
                    // The marker answers only getPosition. Unlike the real map, remove() and
                    // setVisible() on it do nothing here, so the marker stays in markers() with
                    // the visibility it was added with.
                    zzt marker = proxy(zzt.class, (p, m, args) -> m.getName().equals("getPosition") ? options.getPosition() : null);
                    markers.put(marker, options);
                    return marker;
                case "clear":
                    markers.clear();
                    return null;
                case "setInfoWindowAdapter":
                    infoWindowAdapter = (zzh) a[0];
                    return null;
                case "setOnCameraIdleListener":
                    idleListener = (zzn) a[0];
                    return null;
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, (p, m, args) -> null);
                // moveCamera also ends here and leaves the camera unchanged, unlike the real map.
                default:
                    return null;
            }
        }

        /** The camera has come to rest: the idle listener is called once, after the current work on the main thread. */
        private void settle() {
            if (idlePending) return;
            idlePending = true;
            main.post(() -> {
                idlePending = false;
                try {
                    if (idleListener != null) idleListener.onCameraIdle();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }

        public LatLng target() {
            return target;
        }

        /** Markers on the map now, in the order they were added. */
        public List<MarkerOptions> markers() {
            return new ArrayList<>(markers.values());
        }

        /** The user drags the map so that it centres on the given point. */
        public void pan(LatLng to) {
            target = to;
            settle();
        }

        /** The user taps the visible marker at the given position: the renderer asks the info-window adapter. */
        public void tap(LatLng position) throws Exception {
            for (Map.Entry<zzt, MarkerOptions> e : new ArrayList<>(markers.entrySet())) {
                if (e.getValue().isVisible() && e.getValue().getPosition().equals(position)) {
                    if (infoWindowAdapter != null && infoWindowAdapter.zzh(e.getKey()) == null) {
                        infoWindowAdapter.zzi(e.getKey());
                    }
                    return;
                }
            }
            throw new IllegalArgumentException("no marker at " + position);
        }
    }

    /** Installs a new renderer into the maps SDK and returns it. */
    public static MapsRenderer install() throws Exception {
        current = new MapsRenderer();
        Field creator = zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, proxy(com.google.android.gms.maps.internal.zze.class, (p, m, a) -> current.onCreator(m.getName(), a)));
        return current;
    }

    public boolean hasMap() {
        return !maps.isEmpty();
    }

    /** The map drawn last (the one of the page opened last). */
    public MapState lastMap() {
        return maps.get(maps.size() - 1);
    }

    private Object onCreator(String name, Object[] a) {
        switch (name) {
            case "zzc": // the delegate behind a SupportMapFragment
                MapState map = new MapState();
                maps.add(map);
                return proxy(IMapFragmentDelegate.class, (p, m, args) -> onMapFragment(map, m.getName(), args));
            case "zze": // CameraUpdateFactory: an update is kept as its arguments
                return proxy(ICameraUpdateFactoryDelegate.class, (p, m, args) -> ObjectWrapper.wrap(args));
            case "zzf": // BitmapDescriptorFactory
                return proxy(com.google.android.gms.internal.maps.zze.class, (p, m, args) -> ObjectWrapper.wrap(args));
            default:
                return null;
        }
    }

    private static Object onMapFragment(MapState map, String name, Object[] a) throws Exception {
        switch (name) {
            case "onCreateView":
                LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
            case "getMapAsync":
                ((zzap) a[0]).zza(map.delegate);
                return null;
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            switch (m.getName()) {
                case "equals": if (m.getParameterCount() == 1 && m.getDeclaringClass() == Object.class) return p == a[0]; break;
                case "hashCode": if (m.getDeclaringClass() == Object.class) return System.identityHashCode(p); break;
                case "toString": return type.getSimpleName() + "@" + System.identityHashCode(p);
                case "asBinder": return null;
            }
            Object result = handler.invoke(p, m, a);
            Class<?> r = m.getReturnType();
            if (result != null || !r.isPrimitive() || r == void.class) return result;
            return r == boolean.class ? (Object) false : r == float.class ? (Object) 0f : r == int.class ? (Object) 0 : null;
        });
    }
}
