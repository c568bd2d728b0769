// Stand-in for the AMap location SDK (com.amap.api.location), written for this project.
package com.amap.api.location;

import android.location.Location;

/** A reported position with its address, taken from the nearest entry of the stand-in place list. */
public class AMapLocation extends Location {
    private String city = "", district = "", adCode = "", address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    void setAddressFields(String city, String district, String adCode, String address) {
        this.city = city;
        this.district = district;
        this.adCode = adCode;
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    /** 0: located. The simulated position source never fails. */
    public int getErrorCode() {
        return 0;
    }
}
