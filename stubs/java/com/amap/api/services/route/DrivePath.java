/*
 * Stand-in for the search SDK's DrivePath: its steps, carried in a Parcel.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Keeps the step list it is given, not a copy; its Parcel holds just that typed list.
 */
public class DrivePath implements Parcelable {

    public static final Parcelable.Creator<DrivePath> CREATOR = new Parcelable.Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel source) {
            return new DrivePath(source.createTypedArrayList(DriveStep.CREATOR));
        }

        @Override
        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };

    private final List<DriveStep> steps;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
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
