/*
 * Queries recorded tracks from v1/track/terminal/trsearch and turns the reply into a
 * TrackQueryResult. getCommonParams flattens the TrackQuery given at construction into parameters
 * and folds four correction settings into one comma-separated value. parseResponse copies the
 * error fields, then on errcode 10000 walks data.tracks and each track's points into SCTXTrace and
 * SCTXTraceLocation objects, stopping early at the first missing level. It reads errcode and
 * errmsg with the strict getters, so a reply that has errcode but no errmsg throws.
 */
package com.amap.api.col.driver;

import android.content.Context;

import com.amap.sctx.trace.SCTXTrace;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.amap.sctx.trace.SCTXTraceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : 轨迹查询
 */
public final class TrackSearchRequest extends AbstractBasicHandler {
    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        JSONObject root = new JSONObject(responseBody);
        int errCode = -1;
        String errMsg = "";
        String errDetail = "";

        if (root.has("errcode")) {
            // getInt and getString throw when the key is missing, so errmsg must accompany
            // errcode; only errdetail is optional.
            errCode = root.getInt("errcode");
            errMsg = root.getString("errmsg");
            if (root.has("errdetail")) {
                errDetail = root.getString("errdetail");
            }
        }
        TrackQueryResult queryResult = new TrackQueryResult();
        queryResult.code = errCode;
        queryResult.message = errMsg;
        queryResult.detail = errDetail;
        // Success is 10000 here, and the code is not remapped to 0.
        if (errCode == 10000 && root.has("data")) {
            JSONObject data = root.optJSONObject("data");
            if (null == data) {
                return queryResult;
            }

            int trackCounts = data.optInt("counts");
            // A counts of 0 or less, or a missing counts, leaves traceResult null, so callers see
            // success with no result object.
            if (trackCounts <= 0) {
                return queryResult;
            }

            SCTXTraceResult result = new SCTXTraceResult();
            result.counts = trackCounts;
            // the result is attached even when no track list follows
            queryResult.traceResult = result;
            JSONArray tracksArray = data.optJSONArray("tracks");
            if (null == tracksArray) {
                return queryResult;
            }

            int arrLength = tracksArray.length();
            if (arrLength <= 0) {
                return queryResult;
            }

            List<SCTXTrace> tracks = new ArrayList<SCTXTrace>();
            for (int i = 0; i < arrLength; i++) {
                SCTXTrace track = new SCTXTrace();
                // getJSONObject throws, rather than returning null, when an element is not an
                // object, and that exception leaves parseResponse.
                JSONObject curTrackObj = tracksArray.getJSONObject(i);
                if (null == curTrackObj) {
                    continue;
                }

                track.setTraceId(curTrackObj.optInt("trid"));
                track.setDistance(curTrackObj.optDouble("distance"));
                track.setPointCount(curTrackObj.optInt("counts"));
                track.setOrderId(curTrackObj.optString("trname"));
                track.setTime(curTrackObj.optLong("time"));

                // Points are read only when the track's own counts is positive; a track with zero
                // counts is kept without points even if points were sent.
                int pointCounts = track.getPointCount();
                if (pointCounts <= 0) {
                    tracks.add(track);
                    continue;
                }

                JSONArray pointsArray = curTrackObj.optJSONArray("points");
                if (null == pointsArray) {
                    tracks.add(track);
                    continue;
                }
                int pArrLength = pointsArray.length();
                if (pArrLength <= 0) {
                    tracks.add(track);
                    continue;
                }
                List<SCTXTraceLocation> locations = new ArrayList<SCTXTraceLocation>();
                for (int j = 0; j < pArrLength; j++) {
                    // optJSONObject returns null for entries that are not objects, so those
                    // entries are skipped instead of failing the track.
                    JSONObject locateObj = pointsArray.optJSONObject(j);
                    if (null == locateObj) {
                        continue;
                    }

                    SCTXTraceLocation location = new SCTXTraceLocation();
                    // location is text converted by RouteUtil.parseLatLng; missing numeric fields
                    // become NaN from optDouble and 0 from optLong.
                    location.setLocation(RouteUtil.parseLatLng(locateObj.optString("location")));
                    location.setLocatetime(locateObj.optLong("locatetime"));
                    location.setDirection(locateObj.optDouble("direction"));
                    location.setHeight(locateObj.optDouble("height"));
                    location.setSpeed(locateObj.optDouble("speed"));
                    location.setAccuracy(locateObj.optDouble("accuracy"));

                    locations.add(location);
                }
                // Points are set only when the points array has entries; an empty or missing array
                // leaves the track as it was created.
                track.setPoints(locations);
                tracks.add(track);
            }
            // tracks is assigned only after the loop, so any early return above leaves it unset.
            result.tracks = tracks;
        }
        return queryResult;
    }


    public TrackSearchRequest(Context context, TrackQuery queryParam, boolean debugEnabled) {
        super(context, queryParam);
        useQueryParams = false;
        this.debugEnabled = debugEnabled;

    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("key", DeviceUtil.getApiKey(context));
        // requestData must be the TrackQuery passed to the constructor, or the cast fails.
        params.put("sid", ((TrackQuery) requestData).sid);
        params.put("trname", ((TrackQuery) requestData).trackName);
        params.put("starttime", String.valueOf(((TrackQuery) requestData).startTime));
        params.put("endtime", String.valueOf(((TrackQuery) requestData).endTime));
        params.put("recoup", String.valueOf(((TrackQuery) requestData).recoup));
        params.put("gap", String.valueOf(((TrackQuery) requestData).gap));
        params.put("ispoints", String.valueOf(((TrackQuery) requestData).isPoints));
        // allpoints is 1 whatever the query holds.
        params.put("allpoints", "1");
        // correction is one value of the form denoise=a,mapmatch=b,threshold=c,mode=d, built from
        // the four TrackQuery fields in that order.
        StringBuilder corrBuilder = new StringBuilder();
        corrBuilder.append("denoise").append("=").append(((TrackQuery) requestData).denoise);
        corrBuilder.append(",").append("mapmatch").append("=").append(((TrackQuery) requestData).mapMatch);
        corrBuilder.append(",").append("threshold").append("=").append(((TrackQuery) requestData).threshold);
        corrBuilder.append(",").append("mode").append("=").append(((TrackQuery) requestData).mode);

        params.put("correction", corrBuilder.toString());
        return params;
    }


    @Override
    protected final String getPath() {
        return "v1/track/terminal/trsearch";
    }


}
