package com.autonavi.amap.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Global access to the running application and to the activity that is resumed on top of it,
 * tracked with the application's activity lifecycle callbacks.
 */
public final class AMapAppGlobal {

    private static Application application;
    private static Activity topActivity;

    private AMapAppGlobal() {
    }

    public static void setApplication(Application app) {
        // Call once, before any getter. Until then getApplication() is null, and every call
        // registers another set of callbacks.
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on every resume, so the last resumed activity wins. A paused or stopped
                // activity stays the top one until another resumes.
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the stored activity is the one destroyed, so destroying an
                // older activity keeps the current top.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    /** The activity resumed last and not destroyed since, or null when there is none. */
    public static Activity getTopActivity() {
        return topActivity;
    }
}
