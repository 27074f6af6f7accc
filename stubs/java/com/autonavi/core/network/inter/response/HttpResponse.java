/*
 * Stand-in for the app framework's HTTP library (see HttpService): the status and body of the
 * reply to a request.
 */
package com.autonavi.core.network.inter.response;

import com.autonavi.core.network.inter.request.HttpRequest;

public class HttpResponse {

    private HttpRequest request;
    private int statusCode;
    protected byte[] body;

    /** Filled by HttpService when the reply has been read. */
    public void setResult(HttpRequest request, int statusCode, byte[] body) {
        this.request = request;
        this.statusCode = statusCode;
        this.body = body;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
