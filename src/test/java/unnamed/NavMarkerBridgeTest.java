/*
 * Tests call NavMarkerBridge directly after AppStart.launch has brought the app up to its map
 * page, then read markers, polylines and the camera from that page's AMap. Route overlays collect
 * in page.routeOverlays, a polyline needs both the ROUTE_LINE flag and "isNeedLine" set to "1",
 * and the location marker follows simulated GPS fixes only while visible.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.blm.activity.AppStart;
import com.blm.activity.NewMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The JS page layer's calls on the map page, made as the JS engine makes them, with the started
 * app's map page on top. The bridge's package is instrumented so that its clock is the looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed")
public class NavMarkerBridgeTest {

    /**
     * The JSON gives lon before lat, while LatLng takes lat first, so pickup is LatLng(39.90,
     * 116.39).
     */
    private static final String ROUTE = "{\"pickUpPos\":{\"lon\":116.39,\"lat\":39.90},"
            + "\"endPos\":{\"lon\":116.48,\"lat\":39.99},\"isNeedLine\":\"1\"}";

    private final NavMarkerBridge bridge = new NavMarkerBridge();
    private NewMapActivity page;
    private AMap map;

    @Before
    public void startApp() {
        List<?> reached = AppStart.launch();
        // The last activity reached is the one on top, the map page.
        page = (NewMapActivity) reached.get(reached.size() - 1);
        map = page.myLocationHolder.map;
    }

    @Test
    public void routeOverlayPutsMarkersAtBothEndsAndTheLineOnlyWhenFlagged() {
        bridge.showRouteOverlay(ROUTE, null);

        LatLng pickup = new LatLng(39.90, 116.39);
        LatLng end = new LatLng(39.99, 116.48);
        assertEquals(1, page.routeOverlays.size());
        assertEquals(new HashSet<>(Arrays.asList(pickup, end)), positions(map.getMarkers()));
        // The flag defaults to off, so there is no line even though "isNeedLine" is "1".
        assertTrue("the flag is off", map.getPolylines().isEmpty());
        LatLng target = map.getCameraPosition().target;
        // The camera centres between the two ends: (39.90 + 39.99) / 2 = 39.945 and (116.39 +
        // 116.48) / 2 = 116.435.
        assertEquals(39.945, target.latitude, 0.01);
        assertEquals(116.435, target.longitude, 0.01);

        flagRouteLine();
        // "\"1\"" appears only as isNeedLine's value, so the replace turns just the line off.
        bridge.showRouteOverlay(ROUTE.replace("\"1\"", "\"0\""), null);
        assertTrue("isNeedLine is not 1", map.getPolylines().isEmpty());
        bridge.showRouteOverlay(ROUTE, null);
        // Compared as a list, so the line must run from pickup to end.
        assertEquals(Arrays.asList(pickup, end), map.getPolylines().get(0).getPoints());
    }

    @Test
    public void routeWithoutAValidEndAddsNothing() {
        // A missing endPos adds nothing, and the next call shows an end latitude of 0 is rejected
        // as well.
        bridge.showRouteOverlay("{\"pickUpPos\":{\"lon\":116.39,\"lat\":39.90},\"isNeedLine\":\"1\"}", null);
        bridge.showRouteOverlay(ROUTE.replace("39.99", "0"), null);

        assertTrue(page.routeOverlays.isEmpty());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void clearExpiredOverlaysTakesOlderOverlaysOffTheMap() {
        bridge.showRouteOverlay(ROUTE, null);
        flagRouteLine();
        bridge.showRouteOverlay(ROUTE, null);
        // Advancing the looper clock 1 ms puts both overlays in the past when the clear runs, and
        // it removes both, polyline included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        bridge.clearExpiredOverlays();

        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void locationMarkerShowsAtTheDeviceLocationFollowsItAndHides() {
        LocationManager locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated first, so the marker is placed at the last known location when it
        // is shown.
        shadowOf(locations).simulateLocation(fix(30.5, 114.3));

        bridge.updateLocationMarker("{\"visibility\":1,\"pr\":70}");
        Marker marker = page.myLocationHolder.marker;
        assertEquals(new LatLng(30.5, 114.3), marker.getPosition());
        // "pr" becomes the marker's z-index.
        assertEquals(70f, marker.getZIndex(), 0);
        assertTrue(marker.isVisible());
        // The location marker is the only marker on the map.
        assertEquals(Arrays.asList(marker), map.getMarkers());

        shadowOf(locations).simulateLocation(fix(30.6, 114.4));
        // Idling delivers the location update posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(30.6, 114.4), marker.getPosition());

        bridge.updateLocationMarker("{\"visibility\":0}");
        shadowOf(locations).simulateLocation(fix(30.7, 114.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(marker.isVisible());
        // Once hidden, the marker stays at the last fix it saw and ignores the newer one.
        assertEquals(new LatLng(30.6, 114.4), marker.getPosition());
    }

    private static void flagRouteLine() {
        RuntimeEnvironment.getApplication().getSharedPreferences(FeatureFlags.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(FeatureFlags.ROUTE_LINE, true).commit();
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Collected into a set because the assertions do not fix the markers' order.
     */
    private static HashSet<LatLng> positions(List<Marker> markers) {
        HashSet<LatLng> positions = new HashSet<>();
        for (Marker marker : markers) {
            positions.add(marker.getPosition());
        }
        return positions;
    }
}
