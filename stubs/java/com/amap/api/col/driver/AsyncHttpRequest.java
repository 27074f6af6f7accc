/*
 * Stand-in for a request of the push transport's HTTP client (see AsyncHttpClient): its address,
 * method and headers.
 */
package com.amap.api.col.driver;

import android.net.Uri;

public class AsyncHttpRequest {
    private final Uri uri;
    private final String method;
    private final HeaderMap headers = new HeaderMap();

    public AsyncHttpRequest(Uri uri, String method) {
        this.uri = uri;
        this.method = method;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMethod() {
        return method;
    }

    public HeaderMap getHeaders() {
        return headers;
    }
}
