package blmpkg.com.blm.business.wing;

import android.app.Application;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The app's Application: it makes itself reachable through AMapAppGlobal, which the app's helpers
 * ask for the application and the activity on top.
 */
public class WingApplication extends Application {

    /** Set while the cold-start splash ad is on screen, so other pages know the ad covers them. */
    public static boolean isInColdAutoPageScreen;

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
    }
}
