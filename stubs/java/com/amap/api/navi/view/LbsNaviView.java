/*
 * Stand-in for the navigation SDK's navigation view, the content of its route activity: it makes
 * the route SDK's presenter of the navigation screen (LbsNaviPresenter) and hands it the
 * activity's lifecycle, the configuration changes and its own layout passes.
 */
package com.amap.api.navi.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.col.driver.LbsNaviPresenter;
import com.amap.api.navi.AmapRouteActivity;

public class LbsNaviView extends FrameLayout {

    private final AmapRouteActivity activity;
    private final LbsNaviPresenter presenter;

    public LbsNaviView(AmapRouteActivity activity) {
        super(activity);
        this.activity = activity;
        presenter = new LbsNaviPresenter(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        presenter.initNavi(activity, savedInstanceState);
    }

    public void onResume() {
        presenter.onResumeNavi();
    }

    public void onPause() {
        presenter.onPauseNavi();
    }

    public void onSaveInstanceState(Bundle outState) {
        presenter.onSaveState(outState);
    }

    public void onDestroy() {
        presenter.onDestroyNavi();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.onConfigChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        presenter.onLayoutChanged();
    }
}
