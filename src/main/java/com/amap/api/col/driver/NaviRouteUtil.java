/*
 * Static helpers that turn AMapNavi route data into the SDK's own route objects and keep order
 * state in step with the current route. getNaviPathInfos and buildRoutes copy path summaries
 * through fillPathInfo, and buildRoutes also flattens each path into points and traffic spans with
 * collectPathGeometry. selectRoute relies on findRouteIndex to switch the navigator to a route
 * named by its path id string. generateUserInfoCorrelation maps way points and the end point onto
 * indices of the flattened main-route points, then hands off to applyStepCorrelation.
 * resetStrategy and matchesLabelId stand on their own.
 */
package com.amap.api.col.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.sctx.NaviPathInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NaviRouteUtil {
    /**
     * Returns null rather than an empty list when the navigator has no paths. List order follows
     * HashMap iteration over the path keys, and navi must not be null.
     */
    public static List<NaviPathInfo> getNaviPathInfos(AMapNavi navi) {
        HashMap<Integer, AMapNaviPath> map = navi.getNaviPaths();
        List<NaviPathInfo> paths = null;
        if (map != null && map.size() > 0) {
            paths = new ArrayList<NaviPathInfo>();
            for (Map.Entry<Integer, AMapNaviPath> entry : map.entrySet()) {
                AMapNaviPath path = entry.getValue();
                NaviPathInfo pathInfo = new NaviPathInfo();
                // The route id is the path id as a decimal string, the same form that selectRoute
                // and findRouteIndex compare against.
                fillPathInfo(pathInfo, String.valueOf(path.getPathid()), path);

                paths.add(pathInfo);
            }
        }

        return paths;
    }

    /**
     * When the path has no light list, the traffic-light count keeps whatever value pathInfo
     * already held.
     */
    private static void fillPathInfo(NaviPathInfo pathInfo, String id, AMapNaviPath path) {
        pathInfo.setDistance(path.getAllLength());
        pathInfo.setEstimatedTime(path.getAllTime());
        pathInfo.setRouteId(id);
        pathInfo.setLabel(path.getLabels());
        pathInfo.setTollCost(path.getTollCost());
        List<NaviLatLng> trafficLightList = path.getLightList();
        if (trafficLightList != null) {
            pathInfo.setTrafficLightCount(trafficLightList.size());
        }
    }

    /**
     * Flattens every link of every step into naviShowPoints, adds one LinkInfo per link when links
     * is non-null, and closes traffic spans into trafficStatuses; lists are appended to, not
     * cleared. Consecutive links share their joint point. For example, link A with 3 coords and
     * status 1 gives points 0 to 2. Link B with 4 coords and status 1 adds 3 to 5 with start 2.
     * Link C with 2 coords and status 2 adds 6 with start 5. The spans come out as (0,5,1) and
     * (5,6,2).
     */
    public static void collectPathGeometry(AMapNaviPath aMapNaviPath, List<LatLng> naviShowPoints, List<TrafficStatus> trafficStatuses, List<LinkInfo> links) {
        if (aMapNaviPath == null) {
            return;
        }
        try {
            // -1 marks that no link has been seen yet, so the first link keeps all of its
            // coordinates.
            int curTrafficStatus = -1;
            int trafficEndIndex = 0;
            int startTrafficIndex = 0;
            int linkStartIndex = 0;
            int linkLastIndex = 0;

            for (int i = 0; i < aMapNaviPath.getStepsCount(); ++i) {
                AMapNaviStep step = aMapNaviPath.getSteps().get(i);

                for (int j = 0; j < step.getLinks().size(); ++j) {
                    // a link starts at the point where the previous one ended
                    linkStartIndex = linkLastIndex;
                    AMapNaviLink tempLink = step.getLinks().get(j);
                    int linkTrafficStatus = tempLink.getTrafficStatus();
                    List<NaviLatLng> linkCoords = tempLink.getCoords();
                    int k = 0;
                    if (curTrafficStatus < 0) {
                        curTrafficStatus = linkTrafficStatus;

                        for (k = 0; k < linkCoords.size(); ++k) {
                            naviShowPoints.add(new LatLng(linkCoords.get(k).getLatitude(), linkCoords.get(k).getLongitude()));
                        }
                    } else {
                        // Later links skip their first coordinate, which is taken to be the point
                        // already added as the previous link's last.
                        for (k = 1; k < linkCoords.size(); ++k) {
                            naviShowPoints.add(new LatLng(linkCoords.get(k).getLatitude(), linkCoords.get(k).getLongitude()));
                        }
                    }

                    // The end index of this link becomes the start index of the next one.
                    linkLastIndex = naviShowPoints.size() - 1;
                    LinkInfo linkInfo = new LinkInfo(linkStartIndex, linkLastIndex, tempLink.getRoadType(), tempLink.getLength());
                    if (links != null) {
                        links.add(linkInfo);
                    }

                    // When the status changes, the span closes at the start index of the link that
                    // changed it, and the new span starts there, so the changing link's geometry
                    // takes its own status.
                    if (curTrafficStatus != linkTrafficStatus) {
                        trafficStatuses.add(new TrafficStatus(startTrafficIndex, linkInfo.startIndex, curTrafficStatus));
                        curTrafficStatus = linkTrafficStatus;
                        startTrafficIndex = linkInfo.startIndex;
                    }

                    trafficEndIndex = linkInfo.endIndex;
                }
            }

            // Closes the last open span; a path with no links yields the single span (0, 0, -1).
            trafficStatuses.add(new TrafficStatus(startTrafficIndex, trafficEndIndex, curTrafficStatus));
        } catch (Throwable e) {
            // Failures are only printed, and the lists keep whatever was appended before the
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when mainPath is null. Otherwise the main route comes first, followed by each
     * non-null backup in array order; link details are not collected.
     */
    public static List<RouteSegmentData> buildRoutes(AMapNaviPath mainPath, NaviPath[] backupPaths) {
        List<RouteSegmentData> result = null;
        RouteSegmentData mainPathData;
        if (mainPath != null) {
            result = new ArrayList<RouteSegmentData>();
            mainPathData = new RouteSegmentData();
            fillPathInfo(mainPathData, String.valueOf(mainPath.getPathid()), mainPath);
            ArrayList<LatLng> mainRoutePoints = new ArrayList<LatLng>();
            ArrayList<TrafficStatus> mainRouteStatusList = new ArrayList<TrafficStatus>();
            collectPathGeometry(mainPath, mainRoutePoints, mainRouteStatusList, null);
            mainPathData.setPoints(mainRoutePoints);
            mainPathData.setMainRoute(true);
            mainPathData.setTrafficStatus(mainRouteStatusList);
            result.add(0, mainPathData);
            if (backupPaths != null) {
                for (NaviPath naviPath : backupPaths) {
                    if (naviPath != null) {
                        RouteSegmentData backupPathData = new RouteSegmentData();
                        fillPathInfo(backupPathData, String.valueOf(naviPath.getPathId()), naviPath.amapNaviPath);
                        ArrayList<LatLng> backupRoutePoints = new ArrayList<LatLng>();
                        ArrayList<TrafficStatus> backupRouteStatusList = new ArrayList<TrafficStatus>();
                        collectPathGeometry(naviPath.amapNaviPath, backupRoutePoints, backupRouteStatusList, null);
                        backupPathData.setPoints(backupRoutePoints);
                        backupPathData.setMainRoute(false);
                        backupPathData.setTrafficStatus(backupRouteStatusList);
                        result.add(backupPathData);
                    }
                }
            }
        }

        return result;
    }


    /**
     * Returns true only when a different route is found and selected. It returns false for a null
     * navigator, when routeId already names the current path, when no path matches, or when
     * selection throws.
     */
    public static boolean selectRoute(AMapNavi navi, String routeId) {
        if (navi == null) {
            return false;
        } else {
            AMapNaviPath naviPath = navi.getNaviPath();
            if (naviPath != null && TextUtils.equals(String.valueOf(naviPath.getPathid()), routeId)) {
                return false;
            } else {
                try {
                    int index = findRouteIndex(navi, routeId);
                    if (index >= 0) {
                        // Navigation is stopped before the selection, and this method does not
                        // start it again.
                        navi.stopNavi();
                        navi.selectRouteId(index);
                        return true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ErrorReporter.report(e, "SCTXNaviUtil", "selectRoute");
                }

                return false;
            }
        }
    }

    /**
     * Returns the map key, not a list position, of the first path in HashMap iteration order whose
     * id string equals routeId. It returns -1 when there are no paths or none matches; navi must
     * not be null.
     */
    public static int findRouteIndex(AMapNavi navi, String routeId) {
        HashMap<Integer, AMapNaviPath> map = navi.getNaviPaths();
        if (map != null && map.size() > 0) {
            Iterator iterator = map.entrySet().iterator();

            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    return -1;
                }

                entry = (Map.Entry) iterator.next();
            } while (!TextUtils.equals(routeId, String.valueOf(((AMapNaviPath) entry.getValue()).getPathid())));

            return (Integer) entry.getKey();
        } else {
            return -1;
        }
    }

    /**
     * Fills way-point indices and end-point totals in orderInfo and routeInfo for the main route,
     * then runs step correlation for step 0. Any exception, such as one from an empty step list or
     * an out-of-range way-point index, is logged with the order id and status and ends the method.
     * orderInfo must not be null.
     */
    public static void generateUserInfoCorrelation(AMapNavi navi, final AMapNaviPath mainPath, List<LatLng> naviShowPoints, final DriverRouteState orderInfo, DriverRouteInfo routeInfo, final RouteProgressSink callback) {
        try {
            // Index of the last flattened route point, or -1 when the list is empty.
            int mainRouteLen = naviShowPoints.size() - 1;
            int[] mapping = mainPath.getWayPointIndex();
            // When the path gives no way-point indices, they are rebuilt from the order's route
            // traces. Each trace's start and end are snapped to the nearest point of
            // callback.getRoutePoints(), and the Integer first element of the returned pair is
            // used as the index.
            if (mapping == null) {
                List<RouteTrace> traces = orderInfo.routeTraces;
                int length = routeInfo != null ? routeInfo.getWayPointCount() : 0;
                // A null routeInfo or a way-point count of zero leaves mapping null.
                if (length == 0) {
                    mapping = null;
                } else {
                    // Slots that no trace fills stay 0.
                    mapping = new int[length];
                    Iterator traceIterator = traces.iterator();

                    while (traceIterator.hasNext()) {
                        RouteTrace trace = (RouteTrace) traceIterator.next();
                        Pair startPair = SpatialRelationUtil.calShortestDistancePoint(callback.getRoutePoints(), trace.getStartPoint().getPosition());
                        Pair endPair = SpatialRelationUtil.calShortestDistancePoint(callback.getRoutePoints(), trace.getEndPoint().getPosition());
                        if (startPair != null && endPair != null) {
                            // The trace way-point indices must lie below routeInfo.getWayPointCount().
                            // Otherwise the exception is caught and logged, and the rest of the
                            // correlation is skipped.
                            mapping[trace.getStartWayPointIndex()] = (Integer) startPair.first;
                            mapping[trace.getEndWayPointIndex()] = (Integer) endPair.first;
                        }
                    }
                }
            }

            // The end point is placed at the last route point and carries the whole path's length
            // and time.
            if (orderInfo.endPoint != null) {
                orderInfo.endPoint.setIndex(mainRouteLen);
                orderInfo.endPoint.setDistance(mainPath.getAllLength());
                orderInfo.endPoint.setTime(mainPath.getAllTime());
            }

            if (routeInfo != null) {
                routeInfo.setWayPointIndex(mainPath, mapping);
            }

            // Correlation starts from the first step, using that step's time.
            AMapNaviStep firstStep = mainPath.getSteps().get(0);
            applyStepCorrelation(navi, 0, firstStep.getTime(), firstStep.getTime(), routeInfo, orderInfo, callback);
        } catch (Throwable e) {
            SdkLog.error(true, "generateUserInfoCorrelationWithRoute 异常！", LogEntry.create(new OrderInfo(orderInfo.orderId, orderInfo.status), new LogLocation(false, "SCTXNaviUitl", "generateUserInfoCorrelationWithRoute")), e);
        }
    }

    /**
     * Does nothing without routeInfo. Otherwise routeInfo advances to the given step, and when it
     * has guide points and orderInfo.sequence is 1, the first guide point's start and end indices
     * go to the callback; orderInfo and callback must then be non-null.
     */
    public static void applyStepCorrelation(AMapNavi navi, int stepIndex, int stepRemainingTime, int stepRemainingDistance, DriverRouteInfo routeInfo, DriverRouteState orderInfo, RouteProgressSink callback) {
        if (routeInfo != null) {
            routeInfo.updateStep(navi, stepIndex, stepRemainingTime, stepRemainingDistance);
            List<GuidePoint> guidePointList = routeInfo.getGuidePoints();
            if (guidePointList.size() > 0 && orderInfo.sequence == 1) {
                GuidePoint first = guidePointList.get(0);
                callback.setStartIndex(first.getStartIndex());
                callback.setEndIndex(first.getEndIndex());
            }
        }

    }


    @SuppressLint({"NewApi"})
    public static void resetStrategy(Context context, String orderId, int orderStatus) {
        // The same entry tags both the start message and any failure.
        LogEntry logEntry = LogEntry.create(new OrderInfo(orderId, orderStatus), new LogLocation(false, "SCTXNaviUitl", "resetStrategy"));

        try {
            SdkLog.info(true, "resetStrategy 恢复司机设置的算路策略", logEntry);
            // Four strategy flags in the private NAVI_STRATEGY preferences are set to false. apply
            // writes them in the background, so the method can return before the write reaches
            // disk.
            SharedPreferences sharedPreferences = context.getSharedPreferences("NAVI_STRATEGY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("NAVI_STRATEGY_TAB1", false);
            editor.putBoolean("NAVI_STRATEGY_TAB2", false);
            editor.putBoolean("NAVI_STRATEGY_TAB3", false);
            editor.putBoolean("NAVI_STRATEGY_TAB4", false);
            editor.apply();
        } catch (Throwable e) {
            SdkLog.error(true, "恢复司机设置的算路策略出错！", logEntry, e);
        }

    }

    /**
     * Returns false for a null path or for a labelId that RouteUtil.isNullOrEmpty rejects.
     * Otherwise the match is exact and case-sensitive against the path's label id, so a null label
     * on the path also gives false.
     */
    public static boolean matchesLabelId(AMapNaviPath path, String labelId) {
        return path == null ? false : RouteUtil.isNullOrEmpty(labelId) ? false : labelId.equals(path.getLabelId());
    }

    /**
     * Every method is static, so an instance holds no state.
     */
    public NaviRouteUtil() {
    }

}
