package blmpkg.com.blm.business.wing;

import android.app.Application;

import com.autonavi.amap.app.AMapAppGlobal;

import unnamed.WebViewInitTask;

/**
 * The app's Application: it makes itself reachable through AMapAppGlobal, which the app's helpers
 * ask for the application and the activity on top, and sets up the web-view core.
 */
public class WingApplication extends Application {

    /** Set while the cold-start splash ad is on screen, so other pages know the ad covers them. */
    public static boolean isInColdAutoPageScreen;

    @Override
    public void onCreate() {
        super.onCreate();
        // AMapAppGlobal gets the application first in onCreate, so a helper that asks it for the
        // application during the setup below finds it.
        AMapAppGlobal.setApplication(this);
        // The core is the system WebView, which needs no loading: its setup runs here on the main
        // thread, so its config is in place before the first screen.
        WebViewInitTask webViewSetup = new WebViewInitTask();
        // CONTEXT is the application rather than an activity, so the setup holds a context that
        // outlives every screen.
        webViewSetup.put("CONTEXT", this).put("setup_create_thread", false);
        webViewSetup.setup();
    }
}
