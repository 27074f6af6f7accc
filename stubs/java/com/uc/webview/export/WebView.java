package com.uc.webview.export;

import android.content.Context;

/**
 * Stand-in for the web-view core SDK's WebView. This build has no vendor core, so it is the
 * system android.webkit.WebView.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
