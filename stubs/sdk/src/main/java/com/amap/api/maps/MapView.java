// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/** A map view: paints a plain background, polylines as lines, markers and the my-location point as dots. */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Ignores savedInstanceState in this stub, unlike AMap's MapView, which restores saved map
     * state from it.
     */
    public void onCreate(Bundle savedInstanceState) {
        map.onCreate();
    }

    /**
     * Empty in this stub; AMap's MapView resumes map rendering here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub; AMap's MapView pauses map rendering here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.onDestroy();
    }

    /**
     * Writes nothing to outState in this stub, unlike AMap, which saves the map state there.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Object o : map.overlays) {
            if (!(o instanceof Polyline) || !((Polyline) o).isVisible()) continue;
            Polyline line = (Polyline) o;
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            float[] prev = null;
            for (LatLng p : line.getPoints()) {
                float[] s = map.toScreen(p);
                if (prev != null) canvas.drawLine(prev[0], prev[1], s[0], s[1], paint);
                prev = s;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28f);
        for (Object o : map.overlays) {
            if (!(o instanceof Marker) || !((Marker) o).isVisible()) continue;
            Marker m = (Marker) o;
            float[] s = screenOf(m);
            paint.setColor(m.getIcon().getColor());
            if (m.getIcon().getBitmap() != null) canvas.drawBitmap(m.getIcon().getBitmap(), s[0] - m.getIcon().getBitmap().getWidth() / 2f, s[1] - m.getIcon().getBitmap().getHeight() / 2f, paint);
            else canvas.drawCircle(s[0], s[1], 14f, paint);
            if (m.isInfoWindowShown() && m.getTitle() != null) {
                paint.setColor(0xFF333333);
                canvas.drawText(m.getTitle() + (m.getSnippet() != null ? " " + m.getSnippet() : ""), s[0] + 18f, s[1] - 18f, paint);
            }
        }
        if (map.myLocation != null) {
            float[] s = map.toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(0xFF2979FF);
            canvas.drawCircle(s[0], s[1], 10f, paint);
        }
    }

    private float[] screenOf(Marker m) {
        int[] px = m.getPixels();
        return px != null ? new float[]{px[0], px[1]} : map.toScreen(m.getPosition());
    }

    /** A drag moves the map when the finger lifts; a tap on a marker (within 40 px) reports a marker click, elsewhere a map click. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        }
        if (e.getAction() == MotionEvent.ACTION_UP && Math.hypot(e.getX() - downX, e.getY() - downY) > 40) {
            map.panBy(downX - e.getX(), downY - e.getY());
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            for (Marker m : map.getMapScreenMarkers()) {
                float[] s = screenOf(m);
                if (m.isVisible() && Math.hypot(s[0] - e.getX(), s[1] - e.getY()) <= 40) {
                    map.onMarkerTapped(m);
                    return true;
                }
            }
            map.onMapTapped(map.fromScreen(e.getX(), e.getY()));
        }
        return true;
    }
}
