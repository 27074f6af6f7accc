/*
 * Stand-in for the navigation SDK's AMapModelCross (a 3D junction picture, as the engine's
 * picture data), which the engine stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapModelCross {

    private final byte[] picBuf1;

    public AMapModelCross(byte[] picBuf1) {
        this.picBuf1 = picBuf1;
    }

    public byte[] getPicBuf1() {
        return picBuf1;
    }
}
