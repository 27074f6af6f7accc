/*
 * Stand-in for the location SDK's AMapLocationClient, over the device's LocationManager: fixes
 * of the GPS and network providers reach the listener on the main thread; when neither can be
 * asked (no permission, no such provider), one failed fix does instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {

    /** The error code of a fix that the device's location service refused. */
    private static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(fix));
            }
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Takes effect at the next start. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        RuntimeException refused = null;
        int requested = 0;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, deviceListener,
                        Looper.getMainLooper());
                requested++;
            } catch (RuntimeException e) {
                refused = e;
            }
        }
        if (requested == 0 && listener != null) {
            listener.onLocationChanged(new AMapLocation(ERROR_CODE_FAILURE_LOCATION_PERMISSION, "定位失败",
                    String.valueOf(refused.getMessage())));
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(deviceListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
