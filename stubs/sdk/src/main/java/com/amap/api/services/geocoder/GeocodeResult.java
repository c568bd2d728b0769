// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.geocoder;

/** Never produced: the app only reverse-geocodes. */
public class GeocodeResult {
}
