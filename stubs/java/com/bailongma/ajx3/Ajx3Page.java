/*
 * Stand-in for the JS page engine's Ajx3Page, the native page that hosts a script page. The engine
 * is a host and is not rebuilt here: this page starts activities from the activity it wraps.
 */
package com.bailongma.ajx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.context.IJsPage;

public class Ajx3Page implements IJsPage {

    public Context context;

    public Ajx3Page(Context context) {
        this.context = context;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void startPage(Intent intent) {
        context.startActivity(intent);
    }
}
