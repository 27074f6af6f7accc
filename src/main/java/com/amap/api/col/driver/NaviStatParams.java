package com.amap.api.col.driver;

import android.content.Context;

/**
 * A statistics record of the navigation screen for NaviStatUploader: the product, its version,
 * the record's code, and its data as JSON text.
 */
public final class NaviStatParams {

    final Context context;
    final String product;
    final String version;
    final String code;
    /**
     * Data stays null until setData; the other fields are fixed when the record is made.
     */
    String data;

    public NaviStatParams(Context context, String product, String version, String code) {
        this.context = context;
        this.product = product;
        this.version = version;
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }
}
