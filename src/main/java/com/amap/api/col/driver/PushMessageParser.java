package com.amap.api.col.driver;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.OrderProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接结果解析类
 */
public final class PushMessageParser {
    /**
     * Returns null for empty content or when any step throws. Only type "0" carries data. Other
     * types get the header and at most the "0_2" marker; otherwise they keep the default "0_1".
     */
    public static PushMessage parseMessage(String type, String content, OrderProperty orderProperty, int selectType) {
        PushMessage result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject msgObj = new JSONObject(content);
                PushMessage pushMessage = new PushMessage();
                if ("0".equals(type)) {
                    parseHeader(pushMessage, msgObj);
                    String arg = msgObj.optString("arg");
                    // arg must itself be a JSON string; a missing arg becomes "" and fails
                    // parsing, so the result is null.
                    JSONObject argObj = new JSONObject(arg);
                    String dataType = argObj.optString("dataType");
                    JSONObject dataObj = argObj.optJSONObject("data");
                    if (dataObj != null) {
                        // An unrecognised dataType is still recorded, with no data attached.
                        pushMessage.setDataType(dataType);
                        if ("0_0".equals(dataType)) { //途径点数据
                            pushMessage.setDataType("0_0");
                            RouteRestoreResult restoreResult = RouteUtil.parseViaPoints(dataObj);
                            // Start/end and via-point times both come from the header's tm value.
                            if (restoreResult.startEnd != null) {
                                restoreResult.startEndTime = String.valueOf(pushMessage.getTime());
                            }
                            if (restoreResult.viaPoints != null) {
                                restoreResult.viaPointsTime = String.valueOf(pushMessage.getTime());
                            }
                            pushMessage.setData(restoreResult);
                        } else if ("0_1".equals(dataType)) { //航迹数据
                            pushMessage.setDataType("0_1");
                            // orderProperty must not be null here; if it is, the thrown exception
                            // makes the result null. A userId is passed only for order type 1.
                            int orderType = orderProperty.getOrderType();
                            String userId = null;
                            if (orderType == 1 && orderProperty.getUserInfo() != null) {
                                userId = orderProperty.getUserInfo().getUserId();
                            }
                            pushMessage.setData(RouteUtil.parseTrackInfo(dataObj, orderType, userId));
                        } else if ("dt_selectpath".equals(dataType)) { //路径规划结果数据
                            pushMessage.setDataType("dt_selectpath");
                            if (dataObj != null) {
                                String routeId = dataObj.optString("selectRouteId");
                                int errcode = dataObj.optInt("errcode");
                                String errdetail = dataObj.optString("errdetail");
                                // Status holds errcode and startAddress holds errdetail;
                                // endAddress later holds the local receipt time in milliseconds.
                                RouteSwitchResult routeSwitchResult = new RouteSwitchResult();
                                routeSwitchResult.setRouteId(routeId);
                                routeSwitchResult.setStatus(errcode);
                                routeSwitchResult.setStartAddress(errdetail);
                                routeSwitchResult.setRequestId(argObj.optString("cmdid"));
                                // An empty route id or "0" leaves index, location and time unset.
                                if (!TextUtils.isEmpty(routeId) && !"0".equals(routeId)) {
                                    routeSwitchResult.setIndex(selectType);
                                    if (selectType == 0) {
                                        double lat = dataObj.optDouble("passengerLat", 0.0d);
                                        double lng = dataObj.optDouble("passengerLng", 0.0d);
                                        // Zero means missing, so a coordinate of 0.0 on either
                                        // axis drops the position.
                                        if (0.0d != lat && 0.0d != lng) {
                                            LatLng latLng = new LatLng(lat, lng);
                                            if (RouteUtil.isValidLatLng(latLng)) {
                                                routeSwitchResult.setLocation(latLng);
                                            }
                                        }
                                    }
                                    routeSwitchResult.setEndAddress(String.valueOf(System.currentTimeMillis()));
                                }
                                pushMessage.setData(routeSwitchResult);
                            }
                        } else if ("dt_alert".equals(dataType)) { //提醒消息数据
                            // dt_alert keeps the dataType string set above.
                            if (dataObj != null) {
                                int errcode = dataObj.optInt("errcode");
                                String errdetail = dataObj.optString("errdetail");
                                AlertMessage alertMessage = new AlertMessage();
                                alertMessage.setCode(errcode);
                                alertMessage.setDetail(errdetail);
                                pushMessage.setData(alertMessage);
                            }
                        }else if ("0_3".equals(dataType)){ //路线打点信息
                            pushMessage.setData(RouteUtil.parseLocationRecord(dataObj));
                        }
                    }
                } else {
                    parseHeader(pushMessage, msgObj);
                    String arg = msgObj.optString("arg");
                    JSONObject argObj = new JSONObject(arg);
                    String dataType = argObj.optString("dataType");
                    if ("0_2".equals(dataType)) {
                        pushMessage.setDataType("0_2");
                    }
                }
                result = pushMessage;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void parseHeader(PushMessage pushMessage, JSONObject pushObj) throws JSONException {
        // tm is required: getLong throws when it is missing, and the whole message becomes null.
        pushMessage.setTime(pushObj.getLong("tm"));
        pushMessage.setMsgType(pushObj.optString("msgType"));
        pushMessage.setMsgId(pushObj.optString("msgId"));
        pushMessage.setApp(pushObj.optString("app"));
    }
}
