package com.amap.api.col.driver;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.WayPointInfo;

/**
 * A stop on a route: a way point (type 2) or a carpool passenger's start (0) or end (1), with its
 * place, its order among the stops, the route points it covers, and the delay and time (seconds)
 * the driver may spend there.
 */
public final class GuidePoint implements Parcelable {
    private final int type;
    private final String userId;
    private final LatLng position;
    private int index;
    private String poiId;
    private int startIndex;
    private int endIndex;
    private int delay;
    private int time;
    private boolean passed;
    private int distance;
    private int remainDistance;
    private int remainTime;
    private boolean hidden;
    private boolean crossCityTag;
    private boolean chargeFeeCityPoint;
    private Style style;

    /**
     * The index starts as the stop's order among the stops; setWayPointIndex later replaces it
     * with a route point index.
     */
    public GuidePoint(int type, String userId, LatLng position, int index) {
        this.type = type;
        this.userId = userId;
        this.position = position;
        this.index = index;
    }

    /** 0 a passenger's start, 1 a passenger's end, 2 a way point. */
    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /** 0 once the car has passed the stop, which then loses its marker; 1 before. */
    public int getPassType() {
        // Only the passed flag is looked at.
        return passed ? 0 : 1;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    /** Its order among the stops, until a route places it: then the index of its route point. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Metres along the route from its start. */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /** Metres and seconds from the car, while navigating. */
    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    /** A stop kept on the route but shown with no marker. */
    public boolean isHidden() {
        return hidden;
    }

    /** A label point where the route crosses into another city, not a stop. */
    public boolean isCrossCityTag() {
        return crossCityTag;
    }

    /** A point where the route enters another charging city, not a stop. */
    public boolean isChargeFeeCityPoint() {
        return chargeFeeCityPoint;
    }

    /** What the stop's marker carries for the host: whose stop, its kind and place. */
    public Object getMarkerTag() {
        return new WayPointInfo(userId, type, position);
    }

    /** The stop's own marker look, or null for the options' icons. */
    public Style getStyle() {
        return style;
    }

    /** A marker icon and the point of it that sits on the stop. */
    public static final class Style {
        private final BitmapDescriptor icon;
        private final float anchorX;
        private final float anchorY;

        public Style(BitmapDescriptor icon, float anchorX, float anchorY) {
            this.icon = icon;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public boolean isValid() {
            return RouteUtil.isValidBitmapDescriptor(icon);
        }

        public BitmapDescriptor getIcon() {
            return icon;
        }

        public float getAnchorX() {
            return anchorX;
        }

        public float getAnchorY() {
            return anchorY;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Read back in the same order by CREATOR. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only type through time travel in the parcel. A copy comes back not passed, not hidden,
        // with no flags, distances or style. The order must match CREATOR.
        dest.writeInt(type);
        dest.writeString(userId);
        dest.writeParcelable(position, flags);
        dest.writeInt(index);
        dest.writeString(poiId);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeInt(delay);
        dest.writeInt(time);
    }

    public static final Creator<GuidePoint> CREATOR = new Creator<GuidePoint>() {
        @Override
        public GuidePoint createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so type, user, position and index are
            // read in the order they were written.
            GuidePoint point = new GuidePoint(in.readInt(), in.readString(),
                    in.<LatLng>readParcelable(LatLng.class.getClassLoader()), in.readInt());
            point.poiId = in.readString();
            point.startIndex = in.readInt();
            point.endIndex = in.readInt();
            point.delay = in.readInt();
            point.time = in.readInt();
            return point;
        }

        @Override
        public GuidePoint[] newArray(int size) {
            return new GuidePoint[size];
        }
    };
}
