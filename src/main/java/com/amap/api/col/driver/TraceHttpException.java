package com.amap.api.col.driver;

/**
 * A request that got no usable reply: its message tells the kind of failure, the response code is
 * the HTTP status (-1 when none came), and the detail says more.
 */
public final class TraceHttpException extends Exception {
    private final int responseCode;
    private final String errorDetail;

    public TraceHttpException(String message, int responseCode, String errorDetail) {
        super(message);
        this.responseCode = responseCode;
        this.errorDetail = errorDetail;
    }

    public String getErrorMessage() {
        // Gives the same text as getMessage, the kind of failure.
        return getMessage();
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
