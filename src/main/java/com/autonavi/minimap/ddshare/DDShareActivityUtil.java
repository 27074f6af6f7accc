package com.autonavi.minimap.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.ShareIntents;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * The work of the share callback screen: it shows nothing, hands the share app's request or
 * response on to the share feature that waits for it, and closes.
 */
public final class DDShareActivityUtil {

    /** Set by the share feature that started a share; the screen delivers to it. */
    public static IDDAPIEventHandler eventHandler;

    private DDShareActivityUtil() {
    }

    /** The screen shows no menu. */
    public static boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    /** Reads the intent into the screen's handler; an intent that carries nothing just closes it. */
    public static void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler handler) {
        // When the intent is handled, the screen stays open until onReq or onResp closes it.
        if (!ShareIntents.handleIntent(activity.getIntent(), handler)) {
            activity.finish();
        }
    }

    public static void onReq(BaseReq req, Activity activity) {
        // The screen closes even when no share feature is waiting, and the request is then
        // dropped.
        if (eventHandler != null) {
            eventHandler.onReq(req);
        }
        activity.finish();
    }

    public static void onResp(BaseResp resp, Activity activity) {
        // The screen closes even when no share feature is waiting, and the response is then
        // dropped.
        if (eventHandler != null) {
            eventHandler.onResp(resp);
        }
        activity.finish();
    }

    /** The screen was never seen, so it closes without an animation. */
    public static void finish(Activity activity) {
        // Only the transition is set here. It takes effect when called right after
        // Activity.finish(), which the caller does itself.
        activity.overridePendingTransition(0, 0);
    }
}
