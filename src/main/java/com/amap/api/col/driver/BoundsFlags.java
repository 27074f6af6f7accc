package com.amap.api.col.driver;

/**
 * What the overlay's camera fits for the current route state: start and end markers, the car,
 * the route not yet passed, and the extra point (the passenger's position).
 */
public final class BoundsFlags {
    /**
     * Every flag starts false; the camera fits only what a state sets.
     */
    public boolean includeStart;
    public boolean includeEnd;
    public boolean includeCar;
    public boolean includeRoute;
    public boolean includeExtra;
}
