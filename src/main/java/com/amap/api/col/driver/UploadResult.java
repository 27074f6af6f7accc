package com.amap.api.col.driver;

/**
 * The track service's answer to a way point upload.
 */
public final class UploadResult extends ResultBase {
}
