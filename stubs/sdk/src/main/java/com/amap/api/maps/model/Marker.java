// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/** A marker on the stand-in map. The map creates it; it lives in the map's overlay list until removed. */
public final class Marker {
    private final List<Object> overlays;
    private final View view;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title, snippet;
    private Object object;
    private boolean visible = true, infoWindowShown;
    private int[] pixels;

    public Marker(MarkerOptions o, List<Object> overlays, View view) {
        this.overlays = overlays;
        this.view = view;
        position = o.position;
        icon = o.icon;
        title = o.title;
        snippet = o.snippet;
    }

    private void changed() {
        if (view != null) view.postInvalidate();
    }

    public void remove() {
        overlays.remove(this);
        changed();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
        changed();
    }

    /** Pins the marker to a screen pixel, where it stays while the map moves. */
    public void setPositionByPixels(int x, int y) {
        pixels = new int[]{x, y};
        changed();
    }

    /** The pinned screen pixel, or null. */
    public int[] getPixels() {
        return pixels;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Shows this marker's info window; the map shows one at a time. */
    public void showInfoWindow() {
        for (Object o : overlays) if (o instanceof Marker) ((Marker) o).infoWindowShown = false;
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed();
    }
}
