package com.amap.api.col.driver;

/**
 * A server's reply body, with the ids of the exchange: the server's (gsid) and the client's
 * (csid), which the request log keeps.
 */
public final class NetworkResponse {
    /**
     * The body is the whole reply, unzipped if it came gzip-compressed. Gsid is null when the
     * server sends no such header.
     */
    public byte[] body;
    public String gsid;
    public String csid;
}
