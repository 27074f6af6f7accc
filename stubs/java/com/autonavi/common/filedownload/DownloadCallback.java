/*
 * Stand-in for the app framework's file download (see HttpService.download): what a download
 * reports, on the main thread.
 */
package com.autonavi.common.filedownload;

import com.autonavi.core.network.inter.response.HttpResponse;

import java.util.List;
import java.util.Map;

public interface DownloadCallback {

    void onStart(long contentLength, Map<String, List<String>> headers, int statusCode);

    void onProgressUpdate(long current, long total);

    /** The whole reply is in the request's target file. */
    void onFinish(HttpResponse response);

    /** errorCode is 1 for a reply that is not 2xx, 2 when reading or writing failed. */
    void onError(int errorCode, int statusCode);
}
