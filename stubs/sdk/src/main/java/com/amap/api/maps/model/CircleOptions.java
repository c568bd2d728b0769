// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps.model;

public final class CircleOptions {
    double radius;

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }
}
