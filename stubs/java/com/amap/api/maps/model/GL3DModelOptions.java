/*
 * Stand-in for the map SDK's GL3DModelOptions (a 3D car model). Nothing is drawn, so the model's
 * mesh, texture and size are taken and dropped; the model is kept as a point overlay.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class GL3DModelOptions {

    public GL3DModelOptions textureDrawable(BitmapDescriptor texture) {
        return this;
    }

    public GL3DModelOptions vertexData(List<Float> vertices, List<Float> textureCoordinates) {
        return this;
    }

    public GL3DModelOptions setModelFixedLength(int length) {
        return this;
    }
}
