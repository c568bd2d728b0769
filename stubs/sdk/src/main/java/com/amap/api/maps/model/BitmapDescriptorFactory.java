// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps.model;

import android.graphics.Color;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(Color.rgb(0x43, 0xa0, 0x47));
    }

    /** A default pin tinted with the given hue (0-360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[]{hue, 0.9f, 0.9f}));
    }
}
