// Stand-in for the AMap navigation SDK (com.amap.api.navi), written for this project.
package com.amap.api.navi.model;

/** Holder: the stand-in reports nothing in it. */
public class AMapServiceAreaInfo {
}
