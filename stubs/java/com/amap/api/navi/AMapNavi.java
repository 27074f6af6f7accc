/*
 * Stand-in for the navigation SDK's engine, AMapNavi, one per process. The navigation engine is
 * not rebuilt: a drive route is straight legs from the start (the device's last position when none
 * is given) through the way points to the end, one step a leg and one link a segment, its length
 * the distance and its time that length at a steady 10 m/s; in multiple-route mode a second route
 * turns each leg at a corner. A route restored from its data follows the data's points. Success or
 * failure goes to the listeners, then the new main path.
 * While it navigates, each fix of the device's location service is placed on the main path and
 * reported as a location change and guidance, a weak or recovered GPS signal, and arrival at the
 * next way point or the end, where navigation stops; it can be paused and resumed, and a route
 * calculated again from where the car is. Listeners are called on the main thread. The car info,
 * label and car-hailing XML it is given are kept. It has no voice, parallel roads or emulator, and
 * draws no navigation view of its own (engine type 1; type 0 is an engine that does).
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

    private static final double METRES_PER_SECOND = 10;
    /** A fix this near to the path is placed on it. */
    private static final float MATCH_METRES = 50;
    /** A fix this near to the next way point or the end arrives there. */
    private static final float ARRIVAL_METRES = 30;
    /** A fix less accurate than this means a weak GPS signal. */
    private static final float WEAK_ACCURACY_METRES = 100;
    /** The calculation type of a route restored from its data. */
    private static final int RESTORED = 200;
    /** The error code of a calculation with no start. */
    private static final int NO_START = 2;
    /** The name the guidance gives a road without one, as all the stand-in's legs are. */
    private static final String UNNAMED_ROAD = "无名道路";

    private static AMapNavi instance;
    /** Path ids are unique in the process, as the routes' ids. */
    private static int lastPathId;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MyNaviListener> listeners = new CopyOnWriteArrayList<MyNaviListener>();
    private final NaviSetting naviSetting = new NaviSetting();
    private volatile HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<Integer, AMapNaviPath>();
    private volatile AMapNaviPath naviPath;
    private volatile int naviType = -1;
    private boolean multipleRouteNaviMode;
    private AMapCarInfo carInfo;
    private AMapNaviOnlineCarHailingType onlineCarHailingType;
    private AMapLocationClient locationClient;
    private int arrivedWayPoints;
    private boolean gpsSignalWeak;
    private boolean useInnerVoice;
    private boolean paused;
    private NaviPoi lastEnd;
    private List<NaviPoi> lastWayPoints;
    private AMapLocation lastFix;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void addAMapNaviListener(MyNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(MyNaviListener listener) {
        listeners.remove(listener);
    }

    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        multipleRouteNaviMode = multiple;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        onlineCarHailingType = type;
    }

    public String getRouteSdkVersion() {
        // The version is always "1" in this stub, unlike the SDK, which reports its own version
        // string.
        return "1";
    }

    public String getRouteVersion() {
        return "1";
    }

    /** The main path, the one navigation follows. */
    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** The routes of the last calculation by id. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    /** -1 while not navigating, else the type navigation was started with. */
    public int getNaviType() {
        return naviType;
    }

    /** False at once without an end; otherwise the result goes to the listeners. */
    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        // The strategy is ignored in this stub, and every route is straight legs; the SDK uses it
        // to choose its routes' preference, such as avoiding congestion or highways.
        if (to == null || to.getCoordinate() == null) {
            return false;
        }
        calculate(from != null && from.getCoordinate() != null ? from.getCoordinate() : lastKnownPosition(), to,
                wayPoints, 0);
        return true;
    }

    /**
     * The route of the data ("lon,lat;lon,lat;…" in UTF-8, as the track service keeps a chosen
     * route) restored as the main path, one leg (its caller restores no route with way points);
     * false, as the engine's refusal, when the data is not such a route.
     */
    public boolean pushDriveRouteWithData(byte[] data, NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        List<LatLng> route = new ArrayList<LatLng>();
        try {
            for (String point : new String(data, StandardCharsets.UTF_8).split(";")) {
                String[] lonLat = point.split(",");
                route.add(new LatLng(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
            }
        } catch (RuntimeException unreadable) {
            return false;
        }
        if (route.size() < 2) {
            return false;
        }
        lastEnd = to;
        lastWayPoints = wayPoints;
        publish(RESTORED, Arrays.asList(Arrays.asList(route)));
        return true;
    }

    /** Makes the route with that id the main one. */
    public void selectRouteId(int id) {
        AMapNaviPath path = naviPaths.get(id);
        if (path != null) {
            naviPath = path;
            post(listener -> listener.onUpdateNaviPath());
        }
    }

    public void selectMainPathID(long pathId) {
        selectRouteId((int) pathId);
    }

    public boolean startNavi(int naviType) {
        if (naviPath == null) {
            return false;
        }
        // Any type, the emulator's too, follows the device's fixes in this stub; the SDK simulates
        // the drive along the path for its emulator type.
        this.naviType = naviType;
        arrivedWayPoints = 0;
        paused = false;
        post(listener -> listener.onStartNavi(naviType));
        mainHandler.post(() -> {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
                locationClient.setLocationListener(this::onFix);
            }
            locationClient.startLocation();
        });
        List<NaviPath> backups = new ArrayList<NaviPath>();
        for (AMapNaviPath path : naviPaths.values()) {
            if (path != naviPath) {
                backups.add(new NaviPath(path));
            }
        }
        if (!backups.isEmpty()) {
            post(listener -> listener.updateBackupPath(backups.toArray(new NaviPath[0])));
        }
        return true;
    }

    public void stopNavi() {
        naviType = -1;
        mainHandler.post(() -> {
            if (locationClient != null && naviType < 0) {
                locationClient.stopLocation();
            }
        });
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public int getEngineType() {
        return 1;
    }

    public void setUseInnerVoice(boolean use) {
        useInnerVoice = use;
    }

    public boolean getIsUseInnerVoice() {
        return useInnerVoice;
    }

    /** No voice: nothing is spoken. */
    public void startSpeak() {
    }

    public void stopSpeak() {
    }

    /**
     * The mode is ignored in this stub, which has no voice; the SDK sets with it how much guidance
     * it speaks.
     */
    public void setBroadcastMode(int mode) {
    }

    /** The straight legs have no parallel or elevated road to switch to. */
    public void switchParallelRoad(int type) {
    }

    /** No emulator: navigation follows the device's fixes. */
    public void setEmulatorNaviSpeed(int speed) {
    }

    /** While paused the device's fixes are not followed. */
    public void pauseNavi() {
        paused = true;
    }

    public void resumeNavi() {
        paused = false;
    }

    /** A new route from where the car is to the end and the way points not yet reached. */
    public boolean reCalculateRoute(int strategy) {
        // The strategy is ignored in this stub, as in calculateDriveRoute; the SDK recalculates
        // with it.
        if (lastEnd == null) {
            return false;
        }
        AMapLocation fix = lastFix;
        List<NaviPoi> wayPoints = lastWayPoints == null ? null
                : lastWayPoints.subList(Math.min(arrivedWayPoints, lastWayPoints.size()), lastWayPoints.size());
        calculate(fix != null ? new LatLng(fix.getLatitude(), fix.getLongitude()) : lastKnownPosition(), lastEnd,
                wayPoints, 0);
        return true;
    }

    /** Reports the last fix's position and guidance again. */
    public void refreshNaviInfo() {
        if (lastFix != null) {
            onFix(lastFix);
        }
    }

    private void calculate(LatLng start, NaviPoi end, List<NaviPoi> wayPoints, int calcRouteType) {
        lastEnd = end;
        lastWayPoints = wayPoints;
        if (start == null) {
            AMapCalcRouteResult failure = new AMapCalcRouteResult(calcRouteType, null, NO_START, "no start position");
            post(listener -> listener.onCalculateRouteFailure(failure));
            return;
        }
        List<LatLng> stops = new ArrayList<LatLng>();
        stops.add(start);
        if (wayPoints != null) {
            for (NaviPoi wayPoint : wayPoints) {
                stops.add(wayPoint.getCoordinate());
            }
        }
        stops.add(end.getCoordinate());
        List<List<List<LatLng>>> routes = new ArrayList<List<List<LatLng>>>();
        for (int route = 0; route < (multipleRouteNaviMode ? 2 : 1); route++) {
            List<List<LatLng>> legs = new ArrayList<List<LatLng>>();
            for (int leg = 1; leg < stops.size(); leg++) {
                LatLng from = stops.get(leg - 1);
                LatLng to = stops.get(leg);
                List<LatLng> points = new ArrayList<LatLng>(Arrays.asList(from, to));
                LatLng corner = new LatLng(to.latitude, from.longitude);
                if (route > 0 && !corner.equals(from) && !corner.equals(to)) {
                    points.add(1, corner);
                }
                legs.add(points);
            }
            routes.add(legs);
        }
        publish(calcRouteType, routes);
    }

    /** The routes, each its legs, become the paths, the first the main one, and the listeners are told. */
    private void publish(int calcRouteType, List<List<List<LatLng>>> routes) {
        int[] ids = new int[routes.size()];
        HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
        synchronized (AMapNavi.class) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ++lastPathId;
                paths.put(ids[i], buildPath(ids[i], routes.get(i), i > 0));
            }
        }
        naviPaths = paths;
        naviPath = paths.get(ids[0]);
        AMapCalcRouteResult success = new AMapCalcRouteResult(calcRouteType, ids, 0, "");
        post(listener -> listener.onCalculateRouteSuccess(success));
        post(listener -> listener.onUpdateNaviPath());
    }

    /** One step a leg and one link a segment; a way point ends each leg but the last. */
    private AMapNaviPath buildPath(int id, List<List<LatLng>> legs, boolean alternative) {
        List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
        List<AMapNaviStep> steps = new ArrayList<AMapNaviStep>();
        List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
        int[] wayPointIndex = new int[legs.size() - 1];
        int allLength = 0;
        coords.add(naviLatLng(legs.get(0).get(0)));
        for (int leg = 0; leg < legs.size(); leg++) {
            List<LatLng> points = legs.get(leg);
            List<AMapNaviLink> links = new ArrayList<AMapNaviLink>();
            int stepLength = 0;
            for (int i = 1; i < points.size(); i++) {
                int length = Math.round(AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i)));
                links.add(new AMapNaviLink(Arrays.asList(naviLatLng(points.get(i - 1)), naviLatLng(points.get(i))),
                        length, 0, 0));
                coords.add(naviLatLng(points.get(i)));
                stepLength += length;
            }
            steps.add(new AMapNaviStep(links, seconds(stepLength)));
            allLength += stepLength;
            if (leg < legs.size() - 1) {
                wayPoints.add(naviLatLng(points.get(points.size() - 1)));
                wayPointIndex[leg] = coords.size() - 1;
            }
        }
        return new AMapNaviPath(id, coords, steps, allLength, seconds(allLength), alternative ? "备选" : "推荐",
                naviSetting.labelId, wayPoints, wayPointIndex);
    }

    /** Places a fix on the main path and reports it, while navigating. */
    private void onFix(AMapLocation fix) {
        AMapNaviPath path = naviPath;
        if (naviType < 0 || paused || path == null || fix.getErrorCode() != 0) {
            return;
        }
        lastFix = fix;
        boolean weak = fix.getAccuracy() > WEAK_ACCURACY_METRES;
        if (weak != gpsSignalWeak) {
            gpsSignalWeak = weak;
            post(listener -> listener.onGpsSignalWeak(weak));
        }
        LatLng here = new LatLng(fix.getLatitude(), fix.getLongitude());
        List<LatLng> points = new ArrayList<LatLng>();
        for (NaviLatLng coord : path.getCoordList()) {
            points.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
        }
        Pair<Integer, LatLng> nearest = SpatialRelationUtil.calShortestDistancePoint(points, here);
        int segment = Math.min(nearest.first, points.size() - 2);
        boolean matched = AMapUtils.calculateLineDistance(here, nearest.second) <= MATCH_METRES;
        LatLng onPath = matched ? nearest.second : here;
        // each link is one segment, so the segment's index counts the links before it
        int step = 0;
        int linksBefore = 0;
        while (segment >= linksBefore + path.getSteps().get(step).getLinks().size()) {
            linksBefore += path.getSteps().get(step++).getLinks().size();
        }
        int toSegmentEnd = Math.round(AMapUtils.calculateLineDistance(onPath, points.get(segment + 1)));
        int stepRemaining = toSegmentEnd;
        int pathRemaining = toSegmentEnd;
        int index = 0;
        for (int s = 0; s < path.getStepsCount(); s++) {
            for (AMapNaviLink link : path.getSteps().get(s).getLinks()) {
                if (index++ > segment) {
                    pathRemaining += link.getLength();
                    stepRemaining += s == step ? link.getLength() : 0;
                }
            }
        }
        float[] bearing = new float[2];
        Location.distanceBetween(points.get(segment).latitude, points.get(segment).longitude,
                points.get(segment + 1).latitude, points.get(segment + 1).longitude, bearing);
        AMapNaviLocation location = new AMapNaviLocation(naviLatLng(onPath), (bearing[1] + 360) % 360, step,
                segment - linksBefore, 0, matched, fix.getSpeed() * 3.6f,
                fix.getLocationType() == AMapLocation.LOCATION_TYPE_GPS ? 0 : 1);
        NaviInfo info = new NaviInfo(pathRemaining, seconds(pathRemaining), step, stepRemaining, seconds(stepRemaining));
        InnerNaviInfo guidance = new InnerNaviInfo(seconds(pathRemaining), pathRemaining, UNNAMED_ROAD);
        post(listener -> listener.onLocationChange(location));
        post(listener -> listener.onNaviInfoUpdate(info));
        post(listener -> listener.onInnerNaviInfoUpdate(guidance));
        int[] wayPointIndex = path.getWayPointIndex();
        while (arrivedWayPoints < wayPointIndex.length
                && AMapUtils.calculateLineDistance(here, points.get(wayPointIndex[arrivedWayPoints])) <= ARRIVAL_METRES) {
            int wayId = arrivedWayPoints++;
            post(listener -> listener.onArrivedWayPoint(wayId));
        }
        if (arrivedWayPoints == wayPointIndex.length
                && AMapUtils.calculateLineDistance(here, points.get(points.size() - 1)) <= ARRIVAL_METRES) {
            stopNavi();
            post(listener -> listener.onArriveDestination());
        }
    }

    /** The device's last position, from GPS or else the network; null when there is none or it may not be asked. */
    private LatLng lastKnownPosition() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    return new LatLng(last.getLatitude(), last.getLongitude());
                }
            } catch (RuntimeException refused) {
                // no permission or no such provider: ask the next
            }
        }
        return null;
    }

    private interface Event {
        void fire(MyNaviListener listener);
    }

    /** Fires the event on every listener, on the main thread, after the events posted before it. */
    private void post(Event event) {
        mainHandler.post(() -> {
            for (MyNaviListener listener : listeners) {
                event.fire(listener);
            }
        });
    }

    private static int seconds(int metres) {
        return (int) Math.round(metres / METRES_PER_SECOND);
    }

    private static NaviLatLng naviLatLng(LatLng point) {
        return new NaviLatLng(point.latitude, point.longitude);
    }
}
