/*
 * Stand-in for the location SDK's AMapLocation (the vendor's device location service is not
 * rebuilt): a device fix with the source type and, for a failed fix, an error code and text.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 2;
    public static final int LOCATION_TYPE_CELL = 3;

    private int locationType;
    private int errorCode;
    private String errorInfo = "";
    private String locationDetail = "";

    /** A fix taken from the device's location service, typed by the provider that gave it. */
    public AMapLocation(Location fix) {
        super(fix);
        locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    /** A failed fix: no position, the reason in code and text. */
    public AMapLocation(int errorCode, String errorInfo, String locationDetail) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    /** 0 for a good fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    @Override
    public AMapLocation clone() {
        AMapLocation copy = new AMapLocation(this);
        copy.locationType = locationType;
        copy.errorCode = errorCode;
        copy.errorInfo = errorInfo;
        copy.locationDetail = locationDetail;
        return copy;
    }
}
