package com.amap.api.col.driver;

/**
 * The build's debug switch: on, the SDK logs verbosely and keeps and uploads all its logs.
 */
public final class DebugFlags {
    /**
     * Off unless code sets it at run time.
     */
    public static boolean enabled = false;
}
