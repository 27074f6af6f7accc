/*
 * Stand-in for the navigation SDK's RouteOverlayOptions: the textures of the route line for each
 * traffic state and for the part driven, kept as given.
 */
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {

    Bitmap smoothTraffic;
    Bitmap unknownTraffic;
    Bitmap slowTraffic;
    Bitmap jamTraffic;
    Bitmap veryJamTraffic;
    Bitmap passRoute;

    public void setSmoothTraffic(Bitmap texture) {
        smoothTraffic = texture;
    }

    /** The texture of a part with no traffic data, as all of the stand-in engine's routes are. */
    public Bitmap getUnknownTraffic() {
        return unknownTraffic;
    }

    public void setUnknownTraffic(Bitmap texture) {
        unknownTraffic = texture;
    }

    public void setSlowTraffic(Bitmap texture) {
        slowTraffic = texture;
    }

    public void setJamTraffic(Bitmap texture) {
        jamTraffic = texture;
    }

    public void setVeryJamTraffic(Bitmap texture) {
        veryJamTraffic = texture;
    }

    public void setPassRoute(Bitmap texture) {
        passRoute = texture;
    }
}
