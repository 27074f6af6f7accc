/*
 * Stand-in for the search SDK's WalkPath: its steps, carried in a Parcel.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stores the step list it is given; the Parcel holds only that typed list.
 */
public class WalkPath implements Parcelable {

    public static final Parcelable.Creator<WalkPath> CREATOR = new Parcelable.Creator<WalkPath>() {
        @Override
        public WalkPath createFromParcel(Parcel source) {
            return new WalkPath(source.createTypedArrayList(WalkStep.CREATOR));
        }

        @Override
        public WalkPath[] newArray(int size) {
            return new WalkPath[size];
        }
    };

    private final List<WalkStep> steps;

    public WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(steps);
    }
}
