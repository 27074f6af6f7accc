package com.amap.api.col.driver;

import java.util.List;

/**
 * The routes the track service offers for a passenger's route choice.
 */
public final class NaviPathResult {
    /**
     * Null until filled; each element is one route the passenger can pick.
     */
    public List<RouteSegmentData> naviPaths;
}
