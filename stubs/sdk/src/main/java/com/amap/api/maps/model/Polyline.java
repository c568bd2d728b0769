// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap's Polyline, this stub fixes the points, colour and width when it is built: it has no
 * setPoints, setColor or setWidth.
 */
public final class Polyline {
    private final List<Object> overlays;
    private final View view;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private boolean visible = true;

    public Polyline(PolylineOptions o, List<Object> overlays, View view) {
        this.overlays = overlays;
        this.view = view;
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
    }

    public void remove() {
        overlays.remove(this);
        if (view != null) view.postInvalidate();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (view != null) view.postInvalidate();
    }
}
