package com.amap.api.col.driver;

/**
 * A request of the SDK that failed: with the server's error code, or -1 when the failure is the
 * client's own (no connection, a reply it cannot read).
 */
public final class RequestException extends Exception {
    private final int errorCode;

    /**
     * With no server code the failure is the client's own, so the code is -1.
     */
    public RequestException(String message) {
        this(-1, message);
    }

    public RequestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the same text as getMessage().
     */
    public String getErrorMessage() {
        return getMessage();
    }
}
