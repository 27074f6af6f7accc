/*
 * Stand-in for the navigation SDK's route activity, the screen of its navigation page. The page's
 * engine is the stand-in AMapNavi: the activity shows the SDK's navigation view (LbsNaviView) and
 * does the page's part around it. It calculates the route to the page's end when the page asks,
 * and starts navigation once there is a route. It hands the view the activity's lifecycle, shows
 * the view's loading dialogs, and closes with the result the view gives.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.LbsNaviView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmapRouteActivity extends Activity {

    /** The loading dialog of a route calculation. */
    private static final String CALCULATING = "loadingFragment";
    /** Navigation that follows the device's fixes. */
    private static final int GPS_NAVI = 1;

    /** Whether the navigation voice is muted, as the navigation view last set it. */
    public static boolean isMuteMode;

    private final Map<String, Dialog> loadingDialogs = new HashMap<String, Dialog>();
    private final MyNaviListener routeListener = new MyNaviListener() {
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
            removeLoadingDialog(CALCULATING);
            AMapNavi.getInstance(AmapRouteActivity.this).startNavi(GPS_NAVI);
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult result) {
            removeLoadingDialog(CALCULATING);
        }
    };
    private LbsNaviView naviView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviParams params = AmapNaviPage.getInstance().params;
        AMapNavi navi = AMapNavi.getInstance(this);
        navi.setUseInnerVoice(params.useInnerVoice);
        navi.addAMapNaviListener(routeListener);
        naviView = new LbsNaviView(this);
        setContentView(naviView);
        naviView.onCreate(savedInstanceState);
        if (params.needCalculateRouteWhenPresent) {
            List<NaviPoi> wayPoints = new ArrayList<NaviPoi>();
            if (params.wayPoints != null) {
                for (Poi wayPoint : params.wayPoints) {
                    wayPoints.add(naviPoi(wayPoint));
                }
            }
            showLoadingDialog(CALCULATING);
            navi.calculateDriveRoute(null, naviPoi(params.end), wayPoints, params.routeStrategy);
        } else {
            navi.startNavi(GPS_NAVI);
        }
    }

    private static NaviPoi naviPoi(Poi poi) {
        return new NaviPoi(poi.getName(), poi.getCoordinate(), poi.getPoiId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        naviView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        naviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        AMapNavi.getInstance(this).removeAMapNaviListener(routeListener);
        naviView.onDestroy();
        for (Dialog dialog : loadingDialogs.values()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /** Shows a loading dialog under the tag, once. */
    public void showLoadingDialog(String tag) {
        if (!loadingDialogs.containsKey(tag)) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("加载中");
            dialog.show();
            loadingDialogs.put(tag, dialog);
        }
    }

    public void removeLoadingDialog(String tag) {
        Dialog dialog = loadingDialogs.remove(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Closes the page, the view's bundle as its result. */
    public void closeScr(Bundle result) {
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }
}
