package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

/**
 * A stop of a carpool order: whose it is, its kind, and where it is.
 */
public class WayPointInfo {
    private final String userId;
    private final int type;
    private final LatLng position;

    /**
     * All three are fixed at construction. The type is kept as given and not checked.
     */
    public WayPointInfo(String userId, int type, LatLng position) {
        this.userId = userId;
        this.type = type;
        this.position = position;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public LatLng getPosition() {
        return position;
    }
}
