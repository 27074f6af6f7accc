/*
 * Stand-in for the trace SDK's UploadListener, which the host implements to hear of uploads and
 * of failed fixes.
 */
package com.amap.api.trace;

import com.amap.api.col.driver.TraceResult;

public interface UploadListener {

    /**
     * status: 0 accepted, 1 not sent (no network, no answer), 2 refused by the server; action: 1
     * vehicle positions, 2 order changes; json: the body sent.
     */
    void onUploadFinished(int status, int action, String json, TraceResult result);

    void onLocationFail(int errorCode, String errorInfo, String locationDetail);
}
