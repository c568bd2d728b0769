// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, AMap.clampZoom(zoom), c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(position.target, AMap.clampZoom(position.zoom), position.tilt, position.bearing);
            }
        };
    }

    /** Centres the bounds and picks the largest zoom at which they fit inside the map less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                double x0 = AMap.worldX(sw.longitude), x1 = AMap.worldX(ne.longitude);
                double y0 = AMap.worldY(ne.latitude), y1 = AMap.worldY(sw.latitude);
                double fitW = Math.max(1, w - 2 * padding), fitH = Math.max(1, h - 2 * padding);
                double zoom = Math.min(Math.log(fitW / Math.max(x1 - x0, 1e-9)), Math.log(fitH / Math.max(y1 - y0, 1e-9))) / Math.log(2);
                LatLng centre = AMap.fromWorld((x0 + x1) / 2, (y0 + y1) / 2);
                return new CameraPosition(centre, AMap.clampZoom((float) zoom), 0, 0);
            }
        };
    }
}
