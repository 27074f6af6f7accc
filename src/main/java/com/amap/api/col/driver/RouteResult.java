package com.amap.api.col.driver;

/**
 * The track service's answer to a user info query, with the user's last reported position.
 */
public final class RouteResult extends ResultBase<RouteOverlayResult> {
}
