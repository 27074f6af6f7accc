/*
 * Stand-in for the search SDK's ride route result; the stand-in search makes no ride routes.
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
