/*
 * Stand-in for the app framework's file download (see HttpService.download): a GET whose reply
 * is written to a file.
 */
package com.autonavi.common.filedownload;

import com.autonavi.core.network.inter.request.HttpRequest;

public class DownloadRequest extends HttpRequest {

    private final String targetFilePath;

    public DownloadRequest(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }
}
