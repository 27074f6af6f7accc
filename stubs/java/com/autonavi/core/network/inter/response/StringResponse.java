/*
 * Stand-in for the app framework's HTTP library (see HttpService): a reply read as UTF-8 text.
 */
package com.autonavi.core.network.inter.response;

import java.nio.charset.StandardCharsets;

public class StringResponse extends HttpResponse {

    public String getResponseBodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
