package com.amap.api.col.driver;

/**
 * The track service's answer to an exchange message.
 */
public final class ExchangeResult {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
