// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.standin.Sim;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map of a MapView: keeps its overlays, camera, listeners and my-location state in memory. The camera uses a
 * Web-Mercator projection of 256 x 2^zoom pixels around the world.
 */
public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final View view;
    private final Handler handler = Sim.main();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0, 0);
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, loaded;
    Location myLocation;
    int[] centrePixel;

    AMap(View view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(3f, Math.min(20f, zoom));
    }

    static double worldX(double lng) {
        return (lng + 180) / 360 * 256;
    }

    static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
    }

    static LatLng fromWorld(double x, double y) {
        double n = Math.PI - 2 * Math.PI * y / 256;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / 256 * 360 - 180);
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : 720;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : 1280;
    }

    /** Screen pixel of a position under the current camera. */
    float[] toScreen(LatLng p) {
        double scale = Math.pow(2, camera.zoom);
        float cx = centrePixel != null ? centrePixel[0] : width() / 2f, cy = centrePixel != null ? centrePixel[1] : height() / 2f;
        return new float[]{(float) ((worldX(p.longitude) - worldX(camera.target.longitude)) * scale + cx),
                (float) ((worldY(p.latitude) - worldY(camera.target.latitude)) * scale + cy)};
    }

    LatLng fromScreen(float x, float y) {
        double scale = Math.pow(2, camera.zoom);
        float cx = centrePixel != null ? centrePixel[0] : width() / 2f, cy = centrePixel != null ? centrePixel[1] : height() / 2f;
        return fromWorld(worldX(camera.target.longitude) + (x - cx) / scale, worldY(camera.target.latitude) + (y - cy) / scale);
    }

    /** Called when the map view is created: the map reports itself loaded on the main looper. */
    void onCreate() {
        handler.post(new Runnable() {
            public void run() {
                loaded = true;
                if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
            }
        });
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
    }

    /** A drag by (dx, dy) pixels: listeners hear of the new camera as for moveCamera. */
    void panBy(float dx, float dy) {
        float[] c = toScreen(camera.target);
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(fromScreen(c[0] + dx, c[1] + dy), camera.zoom, camera.tilt, camera.bearing)));
    }

    void onMarkerTapped(Marker marker) {
        if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
    }

    void onMapTapped(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, overlays, view);
        overlays.add(m);
        view.postInvalidate();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, overlays, view);
        overlays.add(p);
        view.postInvalidate();
        return p;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options);
        overlays.add(c);
        return c;
    }

    /** Removes every marker, polyline and circle. */
    public void clear() {
        overlays.clear();
        view.postInvalidate();
    }

    /** The markers that lie within the map view now. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> out = new ArrayList<>();
        for (Object o : overlays) {
            if (!(o instanceof Marker)) continue;
            Marker m = (Marker) o;
            float[] s = m.getPixels() != null ? new float[]{m.getPixels()[0], m.getPixels()[1]} : toScreen(m.getPosition());
            if (s[0] >= 0 && s[1] >= 0 && s[0] <= width() && s[1] <= height()) out.add(m);
        }
        return out;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Moves the camera. Once the map has loaded, listeners hear onCameraChange now and onCameraChangeFinish on the
     * main looper; a move before that only sets the camera the map will show.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, width(), height());
        final CameraPosition now = camera;
        view.postInvalidate();
        if (!loaded) return;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(now);
        handler.post(new Runnable() {
            public void run() {
                if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(now);
            }
        });
    }

    /**
     * Jumps at once and calls the listeners as moveCamera does; the SDK moves the camera through
     * an animation instead.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setPointToCenter(int x, int y) {
        centrePixel = new int[]{x, y};
        view.postInvalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Turning my-location on activates the location source; each location it reports is shown as the blue dot
     * and the camera follows it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (!enabled) {
            locationSource.deactivate();
            return;
        }
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            public void onLocationChanged(Location location) {
                if (!myLocationEnabled || location == null) return;
                myLocation = location;
                LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
                moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(p, camera.zoom, camera.tilt, camera.bearing)));
            }
        });
    }
}
