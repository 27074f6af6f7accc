package com.amap.api.col.driver;

/**
 * The track service's answer to a track upload.
 */
public final class RouteUploadResult extends ResultBase {
}
