// Stand-in for the AMap navigation SDK (com.autonavi.tbt, older versions), written for this project.
package com.autonavi.tbt;

/** Holder: the stand-in reports nothing in it. */
public class TrafficFacilityInfo {
}
