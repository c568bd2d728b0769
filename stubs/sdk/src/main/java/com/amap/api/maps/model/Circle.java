// Stand-in for the AMap 3D map SDK (com.amap.api.maps), written for this project.
package com.amap.api.maps.model;

public final class Circle {
    private final double radius;

    public Circle(CircleOptions o) {
        radius = o.radius;
    }

    public double getRadius() {
        return radius;
    }
}
