package com.amap.api.col.driver;

/**
 * A history track query: the track service (sid) and the track's name, which is the order id; the
 * time range in milliseconds; whether to send the points and how to correct them. The default
 * correction leaves the points as they were collected.
 */
public final class TrackQuery {
    public String sid;
    public String trackName;
    /**
     * Nothing here checks that startTime comes before endTime.
     */
    public long startTime;
    public long endTime;
    public int queryType;
    public String deviceId;
    public int recoup = 0;
    public int gap = 0;
    /**
     * The only flag that starts at 1; the other numbers start at 0.
     */
    public int isPoints = 1;
    public int denoise = 0;
    public int mapMatch = 0;
    public int threshold = 0;
    public String mode = "driving";
}
