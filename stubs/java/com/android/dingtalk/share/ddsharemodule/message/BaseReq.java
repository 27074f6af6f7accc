/*
 * Stand-in for the share SDK's request message: a request that the share app sends to the app's
 * callback screen, carried by the screen's intent (see ShareIntents).
 */
package com.android.dingtalk.share.ddsharemodule.message;

import java.io.Serializable;

public class BaseReq implements Serializable {
}
