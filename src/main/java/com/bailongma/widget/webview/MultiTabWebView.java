package com.bailongma.widget.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.uc.webview.export.WebView;

import unnamed.WebViewSettingsHolder;

/** The app's web view; a WebViewSettingsHolder pushes its page settings to it. */
public class MultiTabWebView extends WebView {

    public MultiTabWebView(Context context) {
        super(context);
    }

    /**
     * Applies the holder's settings: images load once loading has started, desktop mode lays the
     * page out on a wide viewport, night mode darkens it, and the user agent is the holder's.
     */
    public void setWebSettings(WebViewSettingsHolder holder) {
        WebSettings settings = getSettings();
        settings.setLoadsImagesAutomatically(holder.loading);
        settings.setUseWideViewPort(holder.desktopMode);
        // Overview mode goes with the wide viewport so that the wide page is zoomed out to fit.
        settings.setLoadWithOverviewMode(holder.desktopMode);
        // setForceDark exists from Android 10 on and is ignored for apps targeting Android 13 or
        // later. That is why algorithmic darkening is set as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(holder.nightMode ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings.setAlgorithmicDarkeningAllowed(holder.nightMode);
        }
        // A null user agent restores the default one.
        settings.setUserAgentString(holder.userAgent);
    }
}
