package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pickup to destination overlay that a JS page asks the map page to draw: a marker at each
 * end, the line between them when asked, and the camera fitted to both within the margins.
 */
public final class RouteOverlay {

    /** When the JS page asked for this overlay, in milliseconds. */
    public final long timestamp;
    private final boolean needLine;
    private final LatLng origin;
    private final LatLng destination;
    private final Bitmap originIcon;
    private final Bitmap destinationIcon;
    /**
     * Margins are in screen pixels, as newLatLngBoundsRect expects.
     */
    private final int marginLeft;
    private final int marginTop;
    private final int marginRight;
    private final int marginBottom;
    /** Drawn with the line: the line and both markers. */
    public Drawing routeLine;
    /** Drawn without the line: both markers. */
    public Drawing markerGroup;

    public RouteOverlay(boolean needLine, long timestamp, LatLng origin, LatLng destination, Bitmap originIcon,
            Bitmap destinationIcon, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.needLine = needLine;
        this.timestamp = timestamp;
        this.origin = origin;
        this.destination = destination;
        this.originIcon = originIcon;
        this.destinationIcon = destinationIcon;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    /** Draws the overlay on the map and turns the camera to it. */
    public void addTo(AMap map) {
        Drawing drawing = new Drawing();
        // markers holds the origin first and the destination second.
        drawing.markers.add(map.addMarker(new MarkerOptions().position(origin)
                .icon(BitmapDescriptorFactory.fromBitmap(originIcon))));
        drawing.markers.add(map.addMarker(new MarkerOptions().position(destination)
                .icon(BitmapDescriptorFactory.fromBitmap(destinationIcon))));
        // Each addTo sets only one of routeLine and markerGroup. A second call replaces that
        // reference, and the earlier drawing stays on the map unless it was removed first.
        if (needLine) {
            // A straight two-point line, not a road route.
            drawing.line = map.addPolyline(new PolylineOptions().addAll(Arrays.asList(origin, destination)));
            routeLine = drawing;
        } else {
            markerGroup = drawing;
        }
        LatLngBounds bounds = LatLngBounds.builder().include(origin).include(destination).build();
        // The arguments run left, right, top, bottom, unlike the field order; swapping them would
        // shift the fitted view.
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, marginLeft, marginRight, marginTop,
                marginBottom));
    }

    /**
     * What one overlay put on the map.
     */
    public static final class Drawing {
        /**
         * Capacity 2, one marker for each end.
         */
        final List<Marker> markers = new ArrayList<>(2);
        Polyline line;

        /** Takes all of it off the map. */
        public void remove() {
            for (Marker marker : markers) {
                marker.remove();
            }
            // line is null for a markers-only drawing.
            if (line != null) {
                line.remove();
            }
        }
    }
}
