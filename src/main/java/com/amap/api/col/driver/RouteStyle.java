/*
 * Collects the textures, line width and z-indices shared by the driving, segment and walking
 * polylines, built once from RouteOverlayOptions. Each texture that the options leave missing or
 * invalid is replaced by a bundled asset. The five traffic textures are then placed, in one fixed
 * order, into a selected list and an unselected list, from which polylines pick with per-point
 * texture indices.
 */
package com.amap.api.col.driver;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class RouteStyle {
    /**
     * The default order keeps the passed trace under unselected lines and unselected under
     * selected lines, all below zero; the above-label option raises them to 3, 4 and 5 in the same
     * order.
     */
    public int passedZIndex = -3;
    public int unselectedZIndex = -2;
    public int selectedZIndex = -1;
    private BitmapDescriptor defaultDescriptor = null;
    private BitmapDescriptor unknownDescriptor = null;
    private BitmapDescriptor smoothDescriptor = null;
    private BitmapDescriptor slowDescriptor = null;
    private BitmapDescriptor jamDescriptor = null;
    private BitmapDescriptor veryJamDescriptor = null;
    private BitmapDescriptor unknownUnselectedDescriptor = null;
    private BitmapDescriptor smoothUnselectedDescriptor = null;
    private BitmapDescriptor slowUnselectedDescriptor = null;
    private BitmapDescriptor jamUnselectedDescriptor = null;
    private BitmapDescriptor veryJamUnselectedDescriptor = null;
    private List<BitmapDescriptor> selectedTextures = new ArrayList();
    private List<BitmapDescriptor> unselectedTextures = new ArrayList();
    private BitmapDescriptor passedTraceDescriptor = null;
    /**
     * Used only when no options are given; any options object replaces it with its own width.
     */
    private float lineWidth = 40.0F;
    private BitmapDescriptor walkDescriptor;

    public RouteStyle(RouteOverlayOptions options) {
        // 用户传入自定义样式
        if (options != null) {
            this.defaultDescriptor = options.getDefaultRouteDescriptor();
            this.smoothDescriptor = options.getSmoothDescriptor();
            this.unknownDescriptor = options.getUnknownDescriptor();
            this.slowDescriptor = options.getSlowDescriptor();
            this.jamDescriptor = options.getJamDescriptor();
            this.veryJamDescriptor = options.getVeryJamDescriptor();
            this.smoothUnselectedDescriptor = options.getSmoothUnSelectDescriptor();
            this.unknownUnselectedDescriptor = options.getUnknownUnSelectDescriptor();
            this.slowUnselectedDescriptor = options.getSlowUnSelectDescriptor();
            this.jamUnselectedDescriptor = options.getJamUnSelectDescriptor();
            this.veryJamUnselectedDescriptor = options.getVeryJamUnSelectDescriptor();
            this.passedTraceDescriptor = options.getPassedTraceDescriptor();
            this.walkDescriptor = options.getWalkRouteDescriptor();
            this.lineWidth = options.getLineWidth();
            if (options.isDriveRoutePolylineDisplayAboveMapLabel()) {
                this.passedZIndex = 3;
                this.unselectedZIndex = 4;
                this.selectedZIndex = 5;
            }
        }

        // 如果用户没有传入相关纹理，使用默认纹理
        if (!RouteUtil.isValidBitmapDescriptor(this.defaultDescriptor)) {
            this.defaultDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.smoothDescriptor)) {
            this.smoothDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_green.png");
        }

        // Unknown traffic falls back to the same asset as the default route texture.
        if (!RouteUtil.isValidBitmapDescriptor(this.unknownDescriptor)) {
            this.unknownDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.slowDescriptor)) {
            this.slowDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_slow.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.jamDescriptor)) {
            this.jamDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_bad.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.veryJamDescriptor)) {
            this.veryJamDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_serious.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.smoothUnselectedDescriptor)) {
            this.smoothUnselectedDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_green_unselected.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.unknownUnselectedDescriptor)) {
            this.unknownUnselectedDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_no_unselected.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.slowUnselectedDescriptor)) {
            this.slowUnselectedDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_slow_unselected.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.jamUnselectedDescriptor)) {
            this.jamUnselectedDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_bad_unselected.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.veryJamUnselectedDescriptor)) {
            this.veryJamUnselectedDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_custtexture_serious_unselected.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.passedTraceDescriptor)) {
            this.passedTraceDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_lbs_pass_custtexture.png");
        }

        if (!RouteUtil.isValidBitmapDescriptor(this.walkDescriptor)) {
            this.walkDescriptor = BitmapDescriptorFactory.fromAsset("amap_sctx_dotline.png");
        }

        // Both lists use the order unknown, smooth, slow, jam, very jam, so one texture index
        // picks the same traffic level in either list, and a segment can switch lists without new
        // indices.
        this.selectedTextures.add(this.unknownDescriptor);
        this.selectedTextures.add(this.smoothDescriptor);
        this.selectedTextures.add(this.slowDescriptor);
        this.selectedTextures.add(this.jamDescriptor);
        this.selectedTextures.add(this.veryJamDescriptor);
        this.unselectedTextures.add(this.unknownUnselectedDescriptor);
        this.unselectedTextures.add(this.smoothUnselectedDescriptor);
        this.unselectedTextures.add(this.slowUnselectedDescriptor);
        this.unselectedTextures.add(this.jamUnselectedDescriptor);
        this.unselectedTextures.add(this.veryJamUnselectedDescriptor);
    }

    public BitmapDescriptor getPassedTraceDescriptor() {
        return this.passedTraceDescriptor;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public BitmapDescriptor getWalkDescriptor() {
        return this.walkDescriptor;
    }

    /**
     * Returns the live list, which every polyline built from this style shares.
     */
    public List<BitmapDescriptor> getSelectedTextures() {
        return this.selectedTextures;
    }

    public List<BitmapDescriptor> getUnselectedTextures() {
        return this.unselectedTextures;
    }
}
