/*
 * Stand-in for a GET request of the push transport's HTTP client (see MainThreadHelper).
 */
package com.amap.api.col.driver;

import android.net.Uri;

public class GetRequest extends ResourceInfo {
    public GetRequest(String url) {
        super(Uri.parse(url), "GET");
    }
}
