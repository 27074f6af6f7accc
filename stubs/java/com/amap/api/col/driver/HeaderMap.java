/*
 * Stand-in for the header list of the push transport's HTTP client (see AsyncHttpClient): one
 * value a name, in the order they were added.
 */
package com.amap.api.col.driver;

import java.util.LinkedHashMap;

public final class HeaderMap extends LinkedHashMap<String, String> {
    public void addHeader(String name, String value) {
        put(name, value);
    }

    public void addAll(HeaderMap headers) {
        putAll(headers);
    }
}
