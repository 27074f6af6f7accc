/*
 * Handles map overlay requests from script pages, acting only when the top activity is a
 * NewMapActivity. showRouteOverlay parses a JSON string into origin and destination points with
 * optional icons and margins. It then builds a RouteOverlay stamped with the request time and adds
 * it to the activity. clearExpiredOverlays removes the drawn parts of overlays stamped before its
 * own call time. updateLocationMarker shows or hides the activity's own-location marker and starts
 * or stops its tracker. A JSON parse error is printed and ends the call.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;
import com.blm.activity.NewMapActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class NavMarkerBridge implements MapOverlayHandler {
    @Override
    public final String getActivityClassName() {
        return NewMapActivity.class.getName();
    }

    @Override
    public final void showRouteOverlay(String param, IAjxContext context) {
        // Taken before parsing and icon loading, so the overlay carries the request time;
        // clearExpiredOverlays compares against this value.
        final long now = System.currentTimeMillis();
        Activity currentActivity = AMapAppGlobal.getTopActivity();
        if (currentActivity instanceof NewMapActivity) {
            final NewMapActivity activity = (NewMapActivity) currentActivity;
            {
                try {
                    JSONObject json = new JSONObject(param);

                    JSONObject originJson = json.optJSONObject("pickUpPos");
                    double originLon = 0;
                    double originLat = 0;
                    Bitmap originIcon = null;
                    String originIconUrl = null;
                    LatLng origin = null;
                    // A missing pickUpPos leaves origin null, so no overlay is added.
                    if (originJson != null) {
                        // optDouble returns NaN for a missing key; NaN > 0 is false, so the point
                        // stays null.
                        originLon = originJson.optDouble("lon");
                        originLat = originJson.optDouble("lat");
                        originIconUrl = originJson.optString("icon");
                        // Only strictly positive coordinates count. A point at lon 0, or with a
                        // negative lat or lon, leaves origin null and nothing is drawn.
                        if (originLon > 0 && originLat > 0) {
                            origin = new LatLng(originLat, originLon);
                        }
                        if (!TextUtils.isEmpty(originIconUrl)) {
                            originIcon = BitmapLoader.loadBitmap(context, originIconUrl);
                        }
                    }

                    double endLat = 0;
                    double endLon = 0;
                    Bitmap endIcon = null;
                    LatLng destination = null;
                    String endIconUrl = null;
                    JSONObject endJson = json.optJSONObject("endPos");
                    if (endJson != null) {
                        endLon = endJson.optDouble("lon");
                        endLat = endJson.optDouble("lat");
                        endIconUrl = endJson.optString("icon");

                        if (endLat > 0 && endLon > 0) {
                            destination = new LatLng(endLat, endLon);
                        }
                        if (!TextUtils.isEmpty(endIconUrl)) {
                            endIcon = BitmapLoader.loadBitmap(context, endIconUrl);
                        }
                    }
                    // optInt gives 0 for any margin that is absent.
                    int marginLeft = json.optInt("marginLeft");
                    int marginTop = json.optInt("marginTop");
                    int marginRight = json.optInt("marginRight");
                    int marginBottom = json.optInt("marginBottom");
                    String shouldShowRouteLine = json.optString("isNeedLine");

                    if (origin != null && destination != null) {
                        // Both vertical margins get 50 extra standard units before conversion; for
                        // example, marginTop 20 becomes 70 and then goes through
                        // standardUnitToPixel.
                        marginTop += 50;
                        marginBottom += 50;
                        // A line is drawn only when the feature flag is on and isNeedLine is
                        // exactly "1"; a missing key or any other value gives false.
                        boolean needDrawLine = FeatureFlags.isRouteLineEnabled() && "1".contentEquals(shouldShowRouteLine);
                        RouteOverlay routeOverlay = new RouteOverlay(needDrawLine,
                                now, origin, destination, originIcon, endIcon, DimensionUtils.standardUnitToPixel(marginLeft),
                                DimensionUtils.standardUnitToPixel(marginTop),
                                DimensionUtils.standardUnitToPixel(marginRight),
                                DimensionUtils.standardUnitToPixel(marginBottom));
                        activity.addRouteOverlay(routeOverlay);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final OverlayType getOverlayType() {
        return OverlayRegistry.getOverlayType();
    }

    @Override
    public final void clearExpiredOverlays() {
        // Read at call time, so any overlay created in an earlier millisecond counts as expired.
        long now = System.currentTimeMillis();
        Activity currentActivity = AMapAppGlobal.getTopActivity();
        if (currentActivity instanceof NewMapActivity) {
            NewMapActivity activity = (NewMapActivity) currentActivity;
            {
                for (RouteOverlay overlay : activity.routeOverlays) {
                    if (overlay.timestamp < now) {
                        if (overlay.routeLine != null) {
                            overlay.routeLine.remove();
                        } else if(overlay.markerGroup != null){
                            overlay.markerGroup.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean isMapActivity(Activity activity) {
        return activity instanceof NewMapActivity;
    }

    @Override
    public final void updateLocationMarker(String param) {
        // Returns before any JSON parsing when the shared map context holds no map yet.
        if (AppConfigHolder.getInstance().mapContext.map == null) {
            return;
        }

        Activity foregroundActivity = AMapAppGlobal.getTopActivity();
        if (foregroundActivity instanceof NewMapActivity) {
            NewMapActivity mapActivity = (NewMapActivity) foregroundActivity;
            try {
                JSONObject json = new JSONObject(param);
                // Defaults apply when the keys are absent; for example, an empty object {} shows
                // the marker at z-index 60.
                int visible = json.optInt("visibility", 1);
                int priority = json.optInt("pr", 60);
                if (visible == 1) {//展示
                    if (mapActivity.myLocationHolder != null) {
                        MarkerHolder holder = mapActivity.myLocationHolder;
                        Location location = LocationHelper.getInstance().getLastLocation(true);
                        // A new marker is added when none exists or the previous one was removed
                        // from the map; otherwise the existing marker is only made visible again.
                        if (holder.marker == null || holder.marker.isRemoved()) {
                            LatLng origin = new LatLng(location.getLatitude(), location.getLongitude());
                            MarkerOptions markerOptions = new MarkerOptions();
                            // The icon is decoded at 48 by 48 and anchored at its centre, so the
                            // location falls in the middle of the icon.
                            Bitmap locationMarker = BitmapFactoryUtils.decodeResource(R.drawable.navi_map_gps_locked, 48, 48);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(locationMarker));
                            markerOptions.anchor(0.5f, 0.5f);
                            markerOptions.position(origin);
                            Marker marker = holder.map.addMarker(markerOptions);
                            marker.setTitle("mylocation");
                            holder.marker = marker;
                        } else {
                            if (!holder.marker.isVisible()) {
                                holder.marker.setVisible(true);
                            }
                        }
                        // The z-index is applied on every show call, whether the marker is new or
                        // reused.
                        holder.marker.setZIndex(priority);
                        if (holder.locationTracker != null) {
                            // The tracker is given the current marker before it starts, because
                            // the marker may have just been rebuilt.
                            holder.locationTracker.marker = holder.marker;
                            holder.locationTracker.start();
                        }
                    }
                } else if (mapActivity.myLocationHolder != null) {//清除
                    // Hiding keeps the marker object, so the next show call reuses it through
                    // setVisible instead of adding another.
                    MarkerHolder holder = mapActivity.myLocationHolder;
                    if (holder.marker != null) {
                        holder.marker.setVisible(false);
                    }
                    if (holder.locationTracker != null) {
                        holder.locationTracker.stop();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
