/*
 * Stand-in for the map SDK's marker Animation. Nothing is drawn, so an animation takes effect at
 * once and its duration is not kept.
 */
package com.amap.api.maps.model.animation;

public abstract class Animation {

    public void setDuration(long duration) {
    }
}
