/*
 * Adds a route's points, its traffic spans, a main-route flag and a selected flag to NaviPathInfo.
 * It crosses a parcel inside RouteSelectResult's route list. writeToParcel writes the NaviPathInfo
 * fields first, then the points, then a span count and one int array per span, then the main flag,
 * and CREATOR reads them back in that order. The selected flag is not parcelled, so a copy read
 * from a parcel starts unselected.
 */
package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.NaviPathInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One calculated route with its geometry and traffic: what the driver uploads for each
 * alternative and the passenger draws and chooses from.
 */
public final class RouteSegmentData extends NaviPathInfo implements Parcelable {
    private List<LatLng> points;
    private List<TrafficStatus> trafficStatus;
    private boolean mainRoute;
    private boolean selected;

    public RouteSegmentData() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public List<TrafficStatus> getTrafficStatus() {
        return trafficStatus;
    }

    public void setTrafficStatus(List<TrafficStatus> trafficStatus) {
        this.trafficStatus = trafficStatus;
    }

    /** The first route of a set is the main one, the others its alternatives. */
    public void setMainRoute(boolean mainRoute) {
        this.mainRoute = mainRoute;
    }

    /** The route drawn on top in the selected textures. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The traffic spans travel as start, end, level triples; CREATOR reads the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getRouteId());
        dest.writeString(getLabel());
        dest.writeInt(getDistance());
        dest.writeInt(getEstimatedTime());
        dest.writeInt(getTollCost());
        dest.writeInt(getTrafficLightCount());
        dest.writeTypedList(points);
        // A count of -1 stands for a null list, so the reader can restore null; 0 stands for an
        // empty list.
        dest.writeInt(trafficStatus == null ? -1 : trafficStatus.size());
        if (trafficStatus != null) {
            for (TrafficStatus span : trafficStatus) {
                // For example, a span from index 3 to 9 with status 2 is written as {3, 9, 2}.
                dest.writeIntArray(new int[] {span.startIndex, span.endIndex, span.status});
            }
        }
        // Sent as an int because Parcel is written here without booleans; CREATOR reads it back as
        // true only for 1.
        dest.writeInt(mainRoute ? 1 : 0);
    }

    public static final Creator<RouteSegmentData> CREATOR = new Creator<RouteSegmentData>() {
        @Override
        public RouteSegmentData createFromParcel(Parcel in) {
            RouteSegmentData route = new RouteSegmentData();
            route.setRouteId(in.readString());
            route.setLabel(in.readString());
            route.setDistance(in.readInt());
            route.setEstimatedTime(in.readInt());
            route.setTollCost(in.readInt());
            route.setTrafficLightCount(in.readInt());
            // writeTypedList writes a null list as -1, and createTypedArrayList gives null back
            // for it.
            route.points = in.createTypedArrayList(LatLng.CREATOR);
            int spans = in.readInt();
            // A negative count means the list was null, and it stays null here.
            if (spans >= 0) {
                route.trafficStatus = new ArrayList<TrafficStatus>(spans);
                for (int i = 0; i < spans; i++) {
                    // Each array is read back by position: 0 is the start index, 1 the end index,
                    // 2 the status.
                    int[] span = in.createIntArray();
                    route.trafficStatus.add(new TrafficStatus(span[0], span[1], span[2]));
                }
            }
            route.mainRoute = in.readInt() == 1;
            return route;
        }

        @Override
        public RouteSegmentData[] newArray(int size) {
            return new RouteSegmentData[size];
        }
    };
}
