package com.amap.api.col.driver;

/**
 * The GPS signal the navigation screen shows, by its number: 0 not measured, 1 weak, 2 strong.
 */
public enum GpsStrength {
    NONE,
    WEAK,
    STRONG;

    /** An unknown number counts as not measured. */
    public static GpsStrength fromValue(int value) {
        // The number is the constant's ordinal, so reordering the constants changes the mapping;
        // 0, negatives and 3 or more give NONE.
        return value > 0 && value < values().length ? values()[value] : NONE;
    }
}
