package com.amap.api.col.driver;

/**
 * The track service's answer to an order upload.
 */
public final class UploadResult2 {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
