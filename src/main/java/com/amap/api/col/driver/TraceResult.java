package com.amap.api.col.driver;

/**
 * The outcome of one trace upload as the UploadListener hears it. It starts as the service's
 * success code, 10000, which a reply only overwrites when it says otherwise.
 */
public final class TraceResult {
    private int errorCode = 10000;
    /**
     * Message and detail start empty, not null.
     */
    private String errorMessage = "";
    private String errorDetail = "";

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Nothing puts back 10000 once a reply has set another code.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
