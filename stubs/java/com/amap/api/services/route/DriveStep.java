/*
 * Stand-in for the search SDK's DriveStep: its metres, seconds and traffic stretches, carried in a
 * Parcel.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The Parcel order is distance, duration, then the TMC list; createFromParcel reads them in that
 * order, so both must change together.
 */
public class DriveStep implements Parcelable {

    public static final Parcelable.Creator<DriveStep> CREATOR = new Parcelable.Creator<DriveStep>() {
        @Override
        public DriveStep createFromParcel(Parcel source) {
            return new DriveStep(source.readFloat(), source.readFloat(), source.createTypedArrayList(TMC.CREATOR));
        }

        @Override
        public DriveStep[] newArray(int size) {
            return new DriveStep[size];
        }
    };

    private final float distance;
    private final float duration;
    private final List<TMC> tmcs;

    public DriveStep(float distance, float duration, List<TMC> tmcs) {
        this.distance = distance;
        this.duration = duration;
        this.tmcs = tmcs;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<TMC> getTMCs() {
        return tmcs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeTypedList(tmcs);
    }
}
