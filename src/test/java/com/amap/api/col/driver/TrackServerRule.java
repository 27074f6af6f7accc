package com.amap.api.col.driver;

import com.amap.tsapi.TrackServer;

import org.junit.rules.ExternalResource;

/**
 * A track server on 127.0.0.1 for one test, with the SDK's settings pointed at it and its key.
 */
public class TrackServerRule extends ExternalResource {
    public TrackServer server;

    @Override
    protected void before() throws Exception {
        // The server accepts only this key. SdkConfig.apiKey is set to it below.
        server = new TrackServer("sctx-test-key");
        SdkConfig.useCustomServer = true;
        SdkConfig.serverUrl = server.url();
        SdkConfig.apiKey = server.key;
    }

    @Override
    protected void after() {
        // Clearing testKey stops a refusal test's wrong key carrying over into later tests.
        SdkConfig.testKey = "";
        server.stop();
    }
}
