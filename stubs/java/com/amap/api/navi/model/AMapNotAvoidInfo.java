/*
 * Stand-in for the navigation SDK's AMapNotAvoidInfo, a restriction on the route that could not
 * be avoided (its kind and its distance from the car), which the engine stand-in never reports.
 */
package com.amap.api.navi.model;

public class AMapNotAvoidInfo {

    private static final String[] LIMIT_TEXTS = {"", "限行", "限高", "限宽", "限重"};

    public int type;
    public int distToCar;

    public boolean isValid() {
        return type > 0 && type < LIMIT_TEXTS.length;
    }

    /** The words for a kind of restriction; empty for an unknown kind. */
    public static String getLimitText(int type) {
        return type > 0 && type < LIMIT_TEXTS.length ? LIMIT_TEXTS[type] : "";
    }
}
