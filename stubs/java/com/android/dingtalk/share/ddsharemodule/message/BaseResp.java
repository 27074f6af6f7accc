/*
 * Stand-in for the share SDK's response message: the outcome of a share that the share app sends
 * back to the app's callback screen, carried by the screen's intent (see ShareIntents).
 */
package com.android.dingtalk.share.ddsharemodule.message;

import java.io.Serializable;

public class BaseResp implements Serializable {
}
