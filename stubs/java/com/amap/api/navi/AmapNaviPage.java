/*
 * Stand-in for the navigation SDK's navigation page, which is the engine's own screen: it opens
 * the engine's route activity (AmapRouteActivity) with the page's parameters and callback, and
 * gives the page's options to its navigation view. The page's engine is the stand-in AMapNavi.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    volatile AmapNaviParams params;
    volatile INaviInfoCallback callback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.params = params;
        this.callback = callback;
        Intent intent = new Intent(context, AmapRouteActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public INaviInfoCallback getCallback() {
        return callback;
    }

    public int getEngineType() {
        return 1;
    }

    public boolean isTrafficEnable() {
        return params.trafficEnabled;
    }

    /** The engine gives no action after the next one to show. */
    public boolean isSecondActionVisible() {
        return false;
    }

    /** The parameters have no switch for junction pictures: they are shown. */
    public boolean isShowCrossImage() {
        return true;
    }

    public boolean isDrawBackUpOverlay() {
        return params.drawBackUpOverlay;
    }

    public boolean showExitNaviDialog() {
        return params.showExitNaviDialog;
    }
}
