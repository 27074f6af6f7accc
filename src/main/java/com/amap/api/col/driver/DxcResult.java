package com.amap.api.col.driver;

/**
 * The track service's answer to a log upload.
 */
public final class DxcResult extends ResultBase {
}
