/*
 * Stand-in for the map engine's AVectorCrossAttr: how a crossing picture is laid out and coloured.
 */
package com.autonavi.ae.gmap.gloverlay;

import android.graphics.Rect;

public class AVectorCrossAttr {

    public Rect stAreaRect;
    public int stAreaColor;
    public int stArrowBorderColor;
    public int stArrowLineColor;
    public int fArrowBorderWidth;
    public int fArrowLineWidth;
    public boolean dayMode;
}
