/*
 * Stand-in for the search SDK's bus route result; the stand-in search makes no bus routes.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
