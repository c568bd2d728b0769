// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps.model;

/** A marker icon; the stand-in map draws markers as its picture, or else as dots of this colour. */
public final class BitmapDescriptor {
    final int color;
    android.graphics.Bitmap bitmap;

    public android.graphics.Bitmap getBitmap() {
        return bitmap;
    }

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
