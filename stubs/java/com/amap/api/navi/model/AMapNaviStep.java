/*
 * Stand-in for the navigation SDK's step of a path: its links and time in seconds.
 */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {

    private final List<AMapNaviLink> links;
    private final int time;

    public AMapNaviStep(List<AMapNaviLink> links, int time) {
        this.links = links;
        this.time = time;
    }

    public List<AMapNaviLink> getLinks() {
        return links;
    }

    public int getTime() {
        return time;
    }
}
