/*
 * Stand-in for the share SDK's intent handling: the share app starts the app's callback screen
 * with a request or a response in the intent's extras, under REQUEST or RESPONSE; handleIntent
 * reads it and hands it to the screen's event handler.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public final class ShareIntents {

    public static final String REQUEST = "ddshare_request";
    public static final String RESPONSE = "ddshare_response";

    private ShareIntents() {
    }

    /** False when the intent carries neither, so there is nothing to hand on. */
    public static boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        Object response = intent.getSerializableExtra(RESPONSE);
        if (response instanceof BaseResp) {
            handler.onResp((BaseResp) response);
            return true;
        }
        Object request = intent.getSerializableExtra(REQUEST);
        if (request instanceof BaseReq) {
            handler.onReq((BaseReq) request);
            return true;
        }
        return false;
    }
}
