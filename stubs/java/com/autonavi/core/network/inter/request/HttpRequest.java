/*
 * Stand-in for the app framework's HTTP library (a small working replacement over
 * HttpURLConnection, see HttpService): a request with its URL, headers and parameters.
 */
package com.autonavi.core.network.inter.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    /** 0 is GET, 1 is POST. */
    protected int mMethod;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return mMethod;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** A GET sends its parameters in the query, a POST without a body as its form. */
    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
