// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Walking or riding start and end too far apart. */
    public static final int CODE_AMAP_ROUTE_OUT_OF_SERVICE = 3003;

    public AMapException(String message) {
        super(message);
    }
}
