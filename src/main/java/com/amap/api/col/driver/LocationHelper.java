/*
 * Wraps one location client per instance and passes each of its fixes to every callback added. The
 * constructor makes the instance the client's listener, start and stop switch fixes on and off,
 * and release clears the callbacks and then destroys the client.
 */
package com.amap.api.col.driver;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's location fixes for a session, from the location SDK's client, handed to each
 * callback added.
 */
public final class LocationHelper implements AMapLocationListener {

    /** Gets every fix, a failed one included (its error code is not 0). */
    public interface LocationCallback {
        void onLocationChanged(AMapLocation location);
    }

    private final AMapLocationClient client;
    /**
     * Copy-on-write, so callbacks may be added or removed, even by a callback or from another
     * thread, while a fix is being handed out; the loop walks a snapshot.
     */
    private final List<LocationCallback> callbacks = new CopyOnWriteArrayList<LocationCallback>();

    private LocationHelper(Context context) {
        client = new AMapLocationClient(context);
        client.setLocationListener(this);
    }

    public static LocationHelper create(Context context) {
        return new LocationHelper(context);
    }

    public void addCallback(LocationCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    public void start() {
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
    }

    public void release() {
        // Clearing first means a fix that arrives while the client is being destroyed reaches no
        // callback.
        callbacks.clear();
        client.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        for (LocationCallback callback : callbacks) {
            callback.onLocationChanged(location);
        }
    }
}
