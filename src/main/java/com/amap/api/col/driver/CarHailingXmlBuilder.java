package com.amap.api.col.driver;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.trace.SCTXTraceLocation;

import java.util.List;

/**
 * The online car-hailing XML that the navigation engine is given for an order: the driver's
 * status, the route the server chose, the app's own data and the trace driven so far.
 */
public final class CarHailingXmlBuilder {
    private int statusCode;
    private String routeId;
    private String userData;
    private List<SCTXTraceLocation> historyTraces;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /** The app's own XML of the order, put in as given. */
    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setHistoryTraces(List<SCTXTraceLocation> historyTraces) {
        this.historyTraces = historyTraces;
    }

    public void reset() {
        // Resets to status 0 with no optional parts, so one builder can serve several orders.
        statusCode = 0;
        routeId = null;
        userData = null;
        historyTraces = null;
    }

    @Override
    public String toString() {
        // Elements are written in a fixed order: status, routeid, userdata, history. Each optional
        // part is left out when it is null.
        StringBuilder xml = new StringBuilder("<carhailing>");
        xml.append("<status>").append(statusCode).append("</status>");
        if (routeId != null) {
            // Escaped so that an & or < in the id keeps the XML well-formed.
            xml.append("<routeid>").append(TextUtils.htmlEncode(routeId)).append("</routeid>");
        }
        if (userData != null) {
            // Inserted unescaped, so it must be well-formed XML on its own, or the whole document
            // is not.
            xml.append("<userdata>").append(userData).append("</userdata>");
        }
        if (historyTraces != null) {
            // An empty list still writes an empty history element.
            xml.append("<history>");
            for (SCTXTraceLocation trace : historyTraces) {
                LatLng point = trace.getLocation();
                // Longitude comes before latitude, e.g. <point lng="116.4" lat="39.9"/>.
                xml.append("<point lng=\"").append(point.longitude).append("\" lat=\"").append(point.latitude)
                        .append("\"/>");
            }
            xml.append("</history>");
        }
        return xml.append("</carhailing>").toString();
    }
}
