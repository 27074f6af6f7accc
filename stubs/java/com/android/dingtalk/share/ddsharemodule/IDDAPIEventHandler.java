/*
 * Stand-in for the share SDK (an outside app's SDK, not rebuilt): what the app's callback screen
 * implements to get the requests and responses that the share app sends it.
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
