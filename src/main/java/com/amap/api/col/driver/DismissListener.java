/*
 * Restores the navigation screen when the settings popup closes. It tells the presenter's handler
 * to stop the auto-dismiss countdown, makes the window fully opaque again, and reapplies settings
 * the popup may have changed: the broadcast icon, the status-bar mute view and the route strategy.
 */
package com.amap.api.col.driver;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;

final class DismissListener implements PopupWindow.OnDismissListener {
    final LbsNaviPresenter presenter;
    final WindowManager.LayoutParams params;
    DismissListener(LbsNaviPresenter presenter, WindowManager.LayoutParams params) {
        this.presenter = presenter;
        this.params = params;
    }
    @Override
    public final void onDismiss() {
        try {
            this.presenter.handler.sendEmptyMessage(2);
            this.params.alpha = 1.0F;
            this.presenter.routeActivity.getWindow().setAttributes(this.params);
            this.presenter.updateBroadcastIcon(SettingStore.getInt(presenter.context, "SCALE_BROADCAST_CHANGE", 2));
            if(this.presenter.statusBarView != null && presenter.statusBarView.getVolumeView() != null) {
                this.presenter.statusBarView.getVolumeView().updateMuteMode();
            }

            // The stored strategy is compared with the one last applied, so closing the popup
            // without a change triggers no recalculation. A new strategy is logged, stored,
            // recalculated and then reported to the host callback, in that order.
            int newStrategy = StrategyUtil.getStrategy(this.presenter.routeActivity);
            if(newStrategy != this.presenter.strategy) {
                StatisticsLogger.log("composite", "strategy:".concat(String.valueOf(newStrategy)));
                this.presenter.strategy = newStrategy;
                this.presenter.recalculateRoute(newStrategy);
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if(callback != null) {
                    callback.onStrategyChanged(newStrategy);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
