/*
 * Stand-in for a GET request of the push transport's HTTP client (see AsyncHttpClient).
 */
package com.amap.api.col.driver;

import android.net.Uri;

public class GetRequest extends AsyncHttpRequest {
    public GetRequest(String url) {
        super(Uri.parse(url), "GET");
    }
}
