/*
 * Stand-in for the map SDK's Polyline: it keeps its points, visibility, z-index, textures and
 * shown range and gives them back. The shown ratio, drawing only, is taken and dropped.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private static int count;

    private final AMap map;
    private final String id;
    private List<LatLng> points;
    private boolean visible;
    private float zIndex;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> customTextureIndex;
    private float[] shownRange;

    /** Made by AMap only. */
    public Polyline(AMap map, PolylineOptions options) {
        synchronized (Polyline.class) {
            id = "Polyline" + count++;
        }
        this.map = map;
        points = new ArrayList<>(options.points);
        visible = options.visible;
        zIndex = options.zIndex;
        customTextureList = options.customTextureList;
        customTextureIndex = options.customTextureIndex;
        shownRange = options.shownRange;
    }

    public String getId() {
        return id;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setCustomTextureList(List<BitmapDescriptor> textures) {
        customTextureList = textures;
    }

    public List<BitmapDescriptor> getCustomTextureList() {
        return customTextureList;
    }

    /** The index into the texture list of each segment (the SDK spells it so). */
    public void setCustemTextureIndex(List<Integer> indices) {
        customTextureIndex = indices;
    }

    public List<Integer> getCustomTextureIndex() {
        return customTextureIndex;
    }

    /** Only the part between these fractional point indices is drawn. */
    public void setShownRange(float start, float end) {
        shownRange = new float[] {start, end};
    }

    /** The range last set, or null for the whole line. */
    public float[] getShownRange() {
        return shownRange;
    }

    public void setShownRatio(float ratio) {
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
