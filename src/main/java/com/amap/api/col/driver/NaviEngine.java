/*
 * Asynchronously computes a driving or walking route between two map points with the map SDK's
 * RouteSearch and hands the result to one registered listener. searchRoute creates a new
 * RouteSearch on each call, and each callback reads the callback field only when it fires, so
 * setCallback may be called before or after a search is started.
 */
package com.amap.api.col.driver;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * 行程请求相关的工具类
 */
public final class NaviEngine {

    private Context context;
    private NaviEngineListener callback;

    public interface NaviEngineListener {
        void onDriveRouteResult(DriveRouteResult route);
        void onWalkRouteResult(WalkRouteResult route);
    }

    public NaviEngine(Context context) {
        this.context = context;
    }

    /**
     * 搜索路线
     * @param from 开始位置
     * @param to 结束位置
     * @param useDrive 使用驾车还是步行
     */
    public final void searchRoute(LatLng from, LatLng to, boolean useDrive) {
        // A null endpoint makes the call a no-op, and no listener method is invoked.
        if (from == null || to == null) {
            return;
        }
        RouteSearch search = new RouteSearch(context);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(from.latitude, from.longitude),
                new LatLonPoint(to.latitude, to.longitude));
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                // Drive results are forwarded only when rCode is 1000; any other code is dropped
                // without notice, unlike the walk path.
                if (rCode == 1000 && callback != null) {
                    callback.onDriveRouteResult(driveRouteResult);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
                if (callback == null) {
                    return;
                }
                // When a callback is set, walk searches always report back: an rCode other than
                // 1000 delivers null, so listeners must handle a null result.
                if (rCode == 1000) {
                    callback.onWalkRouteResult(walkRouteResult);
                } else {
                    callback.onWalkRouteResult(null);
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

            }
        });
        if (useDrive) {
            // The drive query passes mode 10 with null pass-by points, null avoid areas and an
            // empty avoid-road text.
            search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, ""));
        } else {
            search.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
        }
    }

    public final void setCallback(NaviEngineListener callback) {
        this.callback = callback;
    }

}
