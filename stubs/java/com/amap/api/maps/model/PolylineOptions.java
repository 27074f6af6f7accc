/*
 * Stand-in for the map SDK's PolylineOptions: what a new line starts with. Drawing-only settings
 * (width, colour, dashes, cap) are taken and dropped, as nothing is drawn.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {

    /**
     * The SDK's LineCapType also offers square, arrow and round caps; this stub has only the butt
     * cap.
     */
    public enum LineCapType {
        LineCapButt
    }

    final List<LatLng> points = new ArrayList<>();
    float zIndex;
    boolean visible = true;
    List<BitmapDescriptor> customTextureList;
    List<Integer> customTextureIndex;
    float[] shownRange;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        addAll(points);
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        customTextureList = Collections.singletonList(texture);
        return this;
    }

    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> textures) {
        customTextureList = textures;
        return this;
    }

    public PolylineOptions setCustomTextureIndex(List<Integer> indices) {
        customTextureIndex = indices;
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        return this;
    }

    public PolylineOptions setDottedLineType(int type) {
        return this;
    }

    public PolylineOptions lineCapType(LineCapType type) {
        return this;
    }

    public void setShownRange(float start, float end) {
        shownRange = new float[] {start, end};
    }
}
