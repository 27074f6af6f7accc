/*
 * Uploads a batch of JSON objects to the v1/meta/dxc path and reads the reply into a DxcResult.
 * getEntityBytes builds the body on its first call and keeps it: it puts every item into one JSON
 * array, runs the UTF-8 text through ParamEncoder and then RouteUtil.encryptData, and caches the
 * encrypted bytes. parseResponse copies the error fields into the result. The items list is kept
 * by reference, so changes to it after the first build are never sent.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: DXC上报
 */
public final class DxcUploadRequest extends AbstractBasicHandler {
    /**
     * Items given at construction; a null or empty list leaves the body null.
     */
    private List<JSONObject> jsonItems;
    /**
     * Built once under the object lock and returned on every later call, so a resend carries
     * identical bytes.
     */
    private byte[] cachedBody;

    @Override
    protected final Object parseResponse(String responseBody) throws Throwable {
        final JSONObject root = new JSONObject(responseBody);
        int errCode = -1;
        String errMsg = "";
        String errDetail = "";
        if (root.has("errcode")) {
            errCode = root.optInt("errcode");
            errMsg = root.optString("errmsg");
            errDetail = root.optString("errdetail");
        }

        DxcResult result = new DxcResult();
        // errcode 10000 counts as success and is reported as 0; any other value, or -1 when
        // errcode is absent, passes through unchanged.
        result.code = (errCode == 10000 ? 0 : errCode);
        result.message = errMsg;
        result.detail = errDetail;
        return result;
    }

    public DxcUploadRequest(Context context, boolean debugEnabled, List<JSONObject> items) {
        super(context);
        useQueryParams = true;
        this.debugEnabled = debugEnabled;
        this.jsonItems = items;
    }

    @Override
    protected final String getPath() {
        return "v1/meta/dxc";
    }

    @Override
    public final byte[] getEntityBytes() {
        try {
            // The lock keeps two threads from building and storing the body at the same time.
            synchronized (this) {
                if (null != cachedBody) {
                    return cachedBody;
                }

                if (null != jsonItems && jsonItems.size() > 0) {
                    JSONArray dataArray = new JSONArray();
                    for (JSONObject curObj : jsonItems) {
                        dataArray.put(curObj);
                    }
                    String dataString = dataArray.toString();
                    // The cached value is the output of encryptData, not the ParamEncoder output.
                    byte[] dataBytes = ParamEncoder.encode(dataString.getBytes("utf-8"));
                    cachedBody = RouteUtil.encryptData(dataBytes);
                    Base64.encode(cachedBody, Base64.DEFAULT);
                    return cachedBody;
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached when the items are null or empty, or when any step above throws, because the
        // catch swallows the error; callers then get null.
        return null;
    }

    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", DeviceUtil.getApiKey(context));
        return params;
    }
}
