package unnamed;

import android.app.Activity;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * What the JS pages may draw on a map page: a route overlay, and the "my location" marker.
 */
public interface MapOverlayHandler {

    String getActivityClassName();

    /**
     * param is the JS page's request; context is the page that sent it.
     */
    void showRouteOverlay(String param, IAjxContext context);

    OverlayType getOverlayType();

    void clearExpiredOverlays();

    boolean isMapActivity(Activity activity);

    void updateLocationMarker(String param);
}
