package com.amap.api.col.driver;

/**
 * The track service's answer to an order upload.
 */
public final class OrderUploadResult {
    /**
     * The service's code; errorMessage and errorDetail stay null unless it sends them.
     */
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
