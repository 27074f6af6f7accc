/*
 * Stand-in for the native log engine's network hook: the engine, a host that is not rebuilt,
 * hands each batch of log records to this interface to send (README, "Log uploads").
 */
package com.autonavi.jni.alc.inter;

public interface IALCRecordNetwork {

    /** Sends the records and gives the server's reply, or null when the upload failed. */
    String requestSynchronous(String content, int version, String path, int bodySize);
}
