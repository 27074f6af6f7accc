/*
 * Stand-in for the navigation SDK's state of the roads beside the car's: a parallel (main or
 * side) road and an elevated road, each 0 for none, 1 when the car is on the one it could switch
 * from, 2 when on the other. The engine stand-in's straight legs have none.
 */
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {

    private final int mParallelRoadStatusFlag;
    private final int mElevatedRoadStatusFlag;

    public AMapNaviParallelRoadStatus(int parallelRoadStatusFlag, int elevatedRoadStatusFlag) {
        mParallelRoadStatusFlag = parallelRoadStatusFlag;
        mElevatedRoadStatusFlag = elevatedRoadStatusFlag;
    }

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }
}
