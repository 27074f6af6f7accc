package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.Poi;

import java.util.List;

/**
 * The start, end and way points of an order's main route, as the driver side sends them with its
 * track and the passenger side reads them back.
 */
public final class PathPoints implements Parcelable {
    private List<GuidePoint> wayPoints;
    private Poi start;
    private Poi end;

    public PathPoints() {
    }

    /** Whether there is anything to send: a start, an end or a way point. */
    public boolean isValid() {
        // For example, an end alone is enough, while an empty way point list with no start or end
        // is not.
        return start != null || end != null || (wayPoints != null && !wayPoints.isEmpty());
    }

    public List<GuidePoint> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<GuidePoint> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public Poi getStart() {
        return start;
    }

    public void setStart(Poi start) {
        this.start = start;
    }

    public Poi getEnd() {
        return end;
    }

    public void setEnd(Poi end) {
        this.end = end;
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Way points, start, end: createFromParcel reads them back in this order, which both must
        // keep.
        dest.writeTypedList(wayPoints);
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
    }

    public static final Creator<PathPoints> CREATOR = new Creator<PathPoints>() {
        @Override
        public PathPoints createFromParcel(Parcel in) {
            PathPoints points = new PathPoints();
            // A null list is written as null and comes back as null, not as an empty list.
            points.wayPoints = in.createTypedArrayList(GuidePoint.CREATOR);
            // Poi's class loader is given so the parcel can make the Poi.
            points.start = in.readParcelable(Poi.class.getClassLoader());
            points.end = in.readParcelable(Poi.class.getClassLoader());
            return points;
        }

        @Override
        public PathPoints[] newArray(int size) {
            return new PathPoints[size];
        }
    };
}
