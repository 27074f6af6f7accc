/*
 * Converts between the text and JSON formats used for shared route data and the map's objects. It
 * parses "lng,lat;…" point lists, "endIndex-status" traffic runs, per-user progress strings and
 * route JSON into LatLng lists and result holders, and serialises them back into delimited text or
 * JSON whose quotes are pre-escaped. Geometry helpers project a car onto a route, cut sub-paths,
 * compare paths and compute bearings. Other helpers cover AES payload packing, Parcel/Base64
 * round-trips, time formatting and camera moves. Every member is static; the shared date formatter
 * is locked during each use, and sdkInfo is built lazily.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GL3DModelOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.UserInfo;
import com.amap.sctx.WayPointInfo;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouteUtil {

	/**
	 * Shared by currentTimeString, formatTimeWithPattern's siblings formatTime and parseTime,
	 * which each lock on it because SimpleDateFormat keeps mutable state; each of them recreates
	 * it if it is null. The pattern yields a 14-digit year-to-second string.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Input is "lng,lat" pairs joined by ';', longitude first, so "116.3,39.9" becomes
	 * LatLng(39.9, 116.3). Entries without exactly two comma fields are skipped, so an empty
	 * string gives an empty list. A non-numeric field throws NumberFormatException out of this
	 * method.
	 */
	private static List<LatLng> parseLatLngList(String s) {
		List<LatLng> result = new ArrayList<LatLng>();
		String[] test = s.split(";");
		for (String string : test) {
			String[] temp = string.split(",");
			if (temp.length == 2) {
				result.add(new LatLng(Double.valueOf(temp[1]), Double.valueOf(temp[0])));
			}
		}
		return result;
	}

	/**
	 * Returns null for null, empty or the literal "null", or when the text does not split into
	 * exactly two comma fields; otherwise reads longitude first, like parseLatLngList.
	 */
	public static LatLng parseLatLng(String s) {
		LatLng result = null;
		if (!isNullOrEmpty(s)) {
			String[] temp = s.split(",");
			if (temp.length == 2) {
				result = new LatLng(Double.valueOf(temp[1]), Double.valueOf(temp[0]));
			}
		}
		return result;
	}

	/**
	 * Writes each non-null point as "lng,lat;" with both values cut to six decimals, then drops
	 * the final ';'. For example, [(39.9, 116.3)] gives "116.3,39.9". Null or empty input gives
	 * "".
	 */
	public static String latLngListToString(List<LatLng> latLngs) {
		if (latLngs == null || latLngs.size() == 0) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < latLngs.size(); i++) {
			LatLng temp = latLngs.get(i);
			if (temp != null) {
				result.append(roundCoordinate(temp.longitude)).append(",").append(roundCoordinate(temp.latitude));
				result.append(";");
			}
		}
		result.deleteCharAt(result.length() - 1);
		return result.toString();
	}

	/**
	 * Truncates toward zero rather than rounding: 116.1234567 becomes 116123456 / 1e6 =
	 * 116.123456, and -1.0000009 becomes -1.0. The int cast fits any value up to about 2147 in
	 * magnitude, which covers every valid latitude and longitude.
	 */
	public static double roundCoordinate(double input) {
		int num = (int) (input * 1000000);
		return (double) num / (double) 1000000;
	}

	/**
	 * Unlike latLngListToString, no truncation is applied here, so every double digit is kept. A
	 * null point gives "".
	 */
	public static String latLngToString(LatLng latlng) {
		return latlng == null ? "" : latlng.longitude + "," + latlng.latitude;
	}

	/**
	 * Returns null if formatting throws.
	 */
	public static String currentTimeString() {
		String ds = null;
		try {
			if (dateFormat == null)
				dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date d = new Date();
			synchronized (dateFormat) {
				ds = dateFormat.format(d);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ds;
	}

	/**
	 * Same formatter as currentTimeString, applied to the given epoch milliseconds; returns null
	 * on failure.
	 */
	public static String formatTime(long time) {
		String ds = null;
		try {
			if (dateFormat == null)
				dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date d = new Date(time);
			synchronized (dateFormat) {
				ds = dateFormat.format(d);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ds;
	}

	/**
	 * Inverse of formatTime for 14-digit strings. Returns -1 when parsing fails, including for
	 * null input, because the exception is caught.
	 */
	public static long parseTime(String s) {
		long time = -1;
		try {
			if (dateFormat == null)
				dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			synchronized (dateFormat) {
				Date date = dateFormat.parse(s);
				time = date.getTime();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String trafficSegmentsToString(List<TrafficStatus> tss) {
		// A path without traffic, as parseTrafficSegments gives for an empty string, is empty.
		if (tss == null || tss.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (TrafficStatus ts : tss) {
			// Only the end index and status are written, because each run starts where the
			// previous one ended. parseTrafficSegments rebuilds the start indices that way. Runs
			// [0,5,1] and [5,9,3] give "5-1;9-3".
			sb.append(ts.endIndex + "-" + ts.status).append(";");
		}
		String result = sb.toString();
		// Removes the trailing ';' left by the loop.
		return result.substring(0, result.length() - 1);
	}

	/**
	 * Both points are projected to the map's planar coordinates, and the angle is taken with
	 * atan2(dx, dy), so it is measured from the dy axis toward dx. The result is in degrees within
	 * (-180, 180]. It is 0 when either point is null or when both points project to the same spot,
	 * since atan2(0, 0) is 0. An end point that differs only along +x gives 90.
	 */
	public static float calcBearing(LatLng startPoint, LatLng endPoint) {
		float bearing = 0;
		if (startPoint != null && endPoint != null) {
			IPoint startGeoPoint = new IPoint();
			MapProjection.lonlat2Geo(startPoint.longitude, startPoint.latitude, startGeoPoint);
			IPoint endGeoPoint = new IPoint();
			MapProjection.lonlat2Geo(endPoint.longitude, endPoint.latitude, endGeoPoint);
			double x = endGeoPoint.x - startGeoPoint.x;
			double y = startGeoPoint.y - endGeoPoint.y;
			bearing = (float) (Math.atan2(x, y) / Math.PI * 180);
		}
		return bearing;
	}

	/**
	 * Exact double comparison; two nulls count as the same point, one null does not.
	 */
	public static boolean isSameLatLng(LatLng thisPt, LatLng antoherPt) {
		return (thisPt == null && antoherPt == null) || (thisPt != null && antoherPt != null && thisPt.latitude == antoherPt.latitude && thisPt.longitude == antoherPt.longitude);
	}

	/**
	 * Tolerance of 1e-6 degrees per axis, the same precision that roundCoordinate keeps, so a
	 * point and its truncated copy usually compare as the same.
	 */
	public static boolean isNearlySameLatLng(LatLng thisPt, LatLng antoherPt) {
		return (thisPt == null && antoherPt == null) || (thisPt != null && antoherPt != null && Math.abs(thisPt.latitude - antoherPt.latitude) < 0.000001 && Math.abs(thisPt.longitude - antoherPt.longitude) < 0.000001);
	}

	/**
	 * Returns null rather than an empty list for null or empty input. Each location's getLocation
	 * result is added as it is, nulls included.
	 */
	public static List<LatLng> traceLocationsToLatLngs(List<SCTXTraceLocation> traceLocations) {
		if (traceLocations == null || traceLocations.size() == 0)
			return null;
		List<LatLng> points = new ArrayList<LatLng>();
		int size = traceLocations.size();
		for (int i = 0; i < size; i++) {
			SCTXTraceLocation traceLocation = traceLocations.get(i);
			points.add(traceLocation.getLocation());
		}
		return points;
	}

	/**
	 * Entries are split by ';' and fields by '-'. Five fields mean id-status-startIndex-dist-time;
	 * six fields add an end index after the start index. Distance and time are always the last two
	 * fields. For example, "12-1-0-350-60" gives start index 0, distance 350 and time 60. Returns
	 * null when either string is empty.
	 */
	private static List<UserInfo> parseUserInfos(RouteTrackData resultData, String userInfoString, String userId) {
		List<UserInfo> infos = null;
		if (!TextUtils.isEmpty(userInfoString)) {
			if (!TextUtils.isEmpty(userId)) {
				String[] tList = userInfoString.split(";");
				int size = tList.length;
				if (size > 0) {
					infos = new ArrayList<UserInfo>();
					boolean findSelfUser = false;
					for (int i = 0; i < size; i++) {
						String temp = tList[i];
						if (!TextUtils.isEmpty(temp)) {
							String[] each = temp.split("-");
							int eachSize = each.length;
							// Entries with any other field count, or with an id that is empty or
							// the literal "null", are ignored.
							if (eachSize == 5 || eachSize == 6) {
								// userId-status-startIndex-endIndext-dist-time
								UserInfo userInfo = new UserInfo();
								String id = each[0];
								if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
									try {
										userInfo.setUserId(each[0]);
										userInfo.setOrderStatus(Integer.parseInt(each[1]));
										userInfo.setStartWayPointIndex(Integer.parseInt(each[2]));
										if (eachSize == 6) {
											userInfo.setEndWayPointIndex(Integer.parseInt(each[3]));
										}
										// Added before the distance and time are parsed. A bad
										// index number skips the entry, but a bad distance or time
										// leaves the entry added without marking it as the
										// caller's.
										infos.add(userInfo);
										// 自己的
										if (id.equals(userId)) {
											resultData.remainingDistance = Integer.parseInt(each[eachSize - 2]);
											resultData.estimatedTime = Integer.parseInt(each[eachSize - 1]);
											findSelfUser = true;
										}
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					// This overwrites the distance and time that parseTrackInfo copied from the
					// top-level fields, so an absent caller entry reports 0 and 0.
					if (!findSelfUser) {// 自己的单可能已经结束了
						resultData.remainingDistance = 0;
						resultData.estimatedTime = 0;
					}
				}
			}
		}
		return infos;
	}

	/**
	 * Type 1 cuts the route up to the user's start waypoint and type 3 up to the end waypoint; any
	 * other type, and an empty route or null user, returns null.
	 */
	public static List<LatLng> subPathForUser(List<LatLng> mainRoute, UserInfo userInfo, int waitPasserType) {
		List<LatLng> result = null;
		if (mainRoute == null || mainRoute.size() == 0 || userInfo == null)
			return result;
		switch (waitPasserType) {
		case 1:// 起点
			result = subPathToIndex(mainRoute, userInfo.getStartWayPointIndex(), userInfo.getStartPoint());
			break;
		case 3:// 终点
			result = subPathToIndex(mainRoute, userInfo.getEndWayPointIndex(), userInfo.getEndPoint());
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * A waypoint index of 0 is treated as unknown. In that case the point is projected onto the
	 * route and the route is cut at the returned vertex. Any other index keeps the first index+1
	 * points, capped at the route size; index 4 on a 10-point route gives subList(0, 5). The
	 * result is a subList view that shares storage with mainRoute.
	 */
	private static List<LatLng> subPathToIndex(List<LatLng> mainRoute, int index, LatLng startPoint) {
		List<LatLng> result = null;
		if (index == 0) {
			if (startPoint != null) {
				Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(mainRoute, startPoint);
				if (pair != null) {
					// Adds one so the vertex found by the projection is included; the min keeps
					// the end within the list size.
					int destIndex = Math.min(pair.first + 1, mainRoute.size());
					result = mainRoute.subList(0, destIndex);
				}
			}
		} else {
			int destIndex = Math.min(index + 1, mainRoute.size());
			result = mainRoute.subList(0, destIndex);
		}
		return result;
	}

	/**
	 * 单个订单的格式是:userId-type-起点索引跨度-终点索引跨度-delay-time
	 * type为1表示等乘客上车，为3表示等乘客下车，每个订单以分号结尾
	 */
	public static String userOrdersToString(List<RouteTrace> orders) {
		// Returns null for null or empty input. Unlike the other serialisers here, every entry,
		// including the last, ends with ';'.
		if (orders != null && orders.size() != 0) {
			StringBuilder sb = new StringBuilder();
			String str = null;
			for (int i = 0; i < orders.size(); i++) {
				int type = 1;
				int delay = 0;
				int maxTime = 0;
				RouteTrace order = orders.get(i);
				sb.append(order.getUserId()).append("-");
				// Type 0 becomes 1 and takes its delay and time from the start point; any other
				// type becomes 3 and uses the end point.
				if (order.getType() == 0) {
					type = 1;
					delay = order.getStartPoint().getDelay();
					maxTime = order.getStartPoint().getTime();
				} else {
					type = 3;
					delay = order.getEndPoint().getDelay();
					maxTime = order.getEndPoint().getTime();
				}
				sb.append(type).append("-");
				GuidePoint startPoint = order.getStartPoint();
				if (startPoint != null) {
					// Each span is endIndex - startIndex, or 0 when the point is absent. For
					// example, a start point of 2..7 and an end point of 9..12, with delay 30,
					// time 600 and type 0, give "u1-1-5-3-30-600;".
					sb.append(startPoint.getEndIndex() - startPoint.getStartIndex()).append("-");
				} else {
					sb.append(0).append("-");
				}
				GuidePoint endPoint = order.getEndPoint();
				if (endPoint != null) {
					sb.append(endPoint.getEndIndex() - endPoint.getStartIndex()).append("-");
				} else {
					sb.append(0).append("-");
				}

				sb.append(delay).append("-");
				sb.append(maxTime);
				sb.append(";");
			}
			str = sb.toString();
			return str;
		}
		return null;
	}

	public static boolean isValidBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
		// Valid only when there is a bitmap and it has not been recycled.
		if (bitmapDescriptor == null || bitmapDescriptor.getBitmap() == null || bitmapDescriptor.getBitmap().isRecycled())
			return false;
		return true;
	}

	public static void moveCameraToBounds(AMap amap, List<LatLng> points, int left, int top, int right, int bottom) {
		LatLngBounds targetBounds = buildBounds(points);
		if (targetBounds != null) {
			// newLatLngBoundsRect takes its paddings as left, right, top, bottom, so the arguments
			// are passed in that order. Nothing happens when no bounds can be built.
			amap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(targetBounds, left, right, top, bottom));
		}
	}

	/**
	 * Returns null for a null or empty list, and also when the builder throws, because the
	 * exception is caught and printed.
	 */
	private static LatLngBounds buildBounds(List<LatLng> points) {
		if (points == null || points.size() == 0)
			return null;
		LatLngBounds bounds = null;
		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng point : points) {
				builder.include(point);
			}
			bounds = builder.build();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bounds;
	}

	/**
	 * Zero-length array returned by decryptData on failure and by subBytes when the requested
	 * range is empty.
	 */
	public static final byte[] emptyBytes = new byte[0];

	/**
	 * 构建车辆模型Options
	 */
	public static GL3DModelOptions buildCarModelOptions(Context context) {
		// The texture comes from the app's assets; the model geometry comes from a separate asset
		// loaded below.
		GL3DModelOptions options = new GL3DModelOptions();
		options.textureDrawable(BitmapDescriptorFactory.fromAsset("car_model.jpg"));
		ArrayList<Float> vertexes = new ArrayList<Float>();
		ArrayList<Float> textures = new ArrayList<Float>();
		try {
			// ModelLoader fills the vertex and texture coordinate lists from the OBJ asset. On
			// IOException both lists stay empty and the options are still returned with that empty
			// geometry.
			ModelLoader.load(context.getAssets().open("car_model.obj"), vertexes, textures);
		} catch (IOException e) {
			e.printStackTrace();
		}
		options.vertexData(vertexes, textures).setModelFixedLength(80);
		return options;
	}

	public static boolean isNullOrEmpty(String text) {
		// Also treats the literal "null" as empty, which catches the text that org.json's
		// optString returns for a JSON null value.
		return "null".equals(text) || TextUtils.isEmpty(text);
	}

	/**
	 * 获取路径上最近点
	 * 
	 * @param mainRoute 主路径
	 * @param locationSink 当前位置回调数据
	 */
	public static LocationInfo nearestPointOnRoute(List<LatLng> mainRoute, RouteProgressSink locationSink, boolean maxExcursionDistance, boolean considerDrift, LatLng bearing) {
		// Tries the car's position and bearing against the route first. If that finds nothing, it
		// either snaps to the route end or uses the point passed as bearing. After those come the
		// route start or null. Any exception, including a null locationSink, yields null.
		LocationInfo locationInfo = null;
		try {
			if (mainRoute != null && mainRoute.size() != 0) {
				// Projection that also takes the car's heading and the value 20 into account; a
				// null result means no acceptable point on the route.
				final Pair<Integer, LatLng> result = SpatialRelationUtil.calShortestDistancePoint(mainRoute, locationSink.getCarPosition(), locationSink.getBearing(), 20);
				int index = 0;
				boolean validPoint = false;
				LatLng projectedLatLng = null;
				if (result != null) {// 真实位置对应的投影点
					validPoint = true;
					index = result.first;
					projectedLatLng = result.second;
				} else if (considerDrift) {
					// Drift case: the car may be past the end of the route, so the last vertex is
					// checked.
					index = mainRoute.size() - 1;
					projectedLatLng = locationSink.getCarPosition();
					LatLng pathLatLng = mainRoute.get(index);// 终点
					float distance = AMapUtils.calculateLineDistance(projectedLatLng, pathLatLng);
					// calculateLineDistance returns metres. Within 50 m, the car is snapped to the
					// route end and marked valid; farther away, the raw car position is kept and
					// marked invalid.
					if (distance <= 50) {
						validPoint = true;
						projectedLatLng = pathLatLng;
					}
				} else {// 表示当前位置距离路径过远，这个时候可以取车头方向最近点
					try {
						// The LatLng passed as bearing is used only when it lies within 220 m of
						// the car. It is then projected onto the route on its own, without any
						// heading.
						if (bearing != null) {
							float bearingDistance = AMapUtils.calculateLineDistance(locationSink.getCarPosition(), bearing);
							if (bearingDistance <= 220) {
								locationInfo = nearestPointOfPath(mainRoute, bearing);
							}
						}
						if (locationInfo != null) {
							return locationInfo;
						}
					} catch (Throwable e) {
					}
					// With the flag false, a car far from the route yields null; with it true, the
					// route start is returned as a valid point.
					if (!maxExcursionDistance) {
						return null;
					}
					// 取起点
					index = 0;
					projectedLatLng = mainRoute.get(index);
					validPoint = true;
				}
				locationInfo = new LocationInfo(index, projectedLatLng, validPoint);
			} else {
				// Empty or null route: the car position is returned at index 0 and marked invalid.
				locationInfo = new LocationInfo(0, locationSink.getCarPosition(), false);
			}
		} catch (Throwable e) {
			locationInfo = null;
		}
		return locationInfo;
	}

	/**
	 * 计算某个点对应的路径上最近点
	 */
	private static LocationInfo nearestPointOfPath(List<LatLng> mainRoute, LatLng point) {
		// Returns an invalid entry at the point itself for an empty route, and null when the
		// projection finds nothing or throws.
		LocationInfo locationInfo = null;
		try {
			if (mainRoute == null || mainRoute.size() == 0) {
				return new LocationInfo(0, point, false);
			}
			final Pair<Integer, LatLng> result = SpatialRelationUtil.calShortestDistancePoint(mainRoute, point);
			if (result != null) {// 真实位置对应的投影点
				LatLng projectedLatLng = result.second;
				int index = result.first;
				locationInfo = new LocationInfo(index, projectedLatLng, true);
			}
		} catch (Throwable e) {
		}
		return locationInfo;
	}

	/**
	 * 获取字符串类的交通状态对应的code编号
	 */
	public static int trafficStatusCode(String status) {
		// The four known status strings map to 1 through 4 in the order tested; any other value,
		// including null, gives 0.
		int code = 0;
		if ("畅通".equals(status)) {
			code = 1;
		} else if ("缓行".equals(status)) {
			code = 2;
		} else if ("拥堵".equals(status)) {
			code = 3;
		} else if ("严重拥堵".equals(status)) {
			code = 4;
		}
		return code;
	}

	private static String randomHexString() {
		// Builds 16 random digits 0–15, each written as one hex character and uppercased. This
		// always gives 16 ASCII characters, and so 16 bytes, which is an AES-128 key or IV length.
		// Returns null on failure.
		String str = null;
		try {
			StringBuffer hexString = new StringBuffer();
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < 16; i++) {
				hexString.append(Integer.toHexString(random.nextInt(16)));
			}
			str = hexString.toString().toUpperCase();
		} catch (Exception e) {
			ErrorReporter.report(e, "VehicleInfoUploadHandler", "randomHexString");
			e.printStackTrace();
		}
		return str;
	}

	public static byte[] encryptData(byte[] data) {
		try {
			// A new key and IV are generated for each call, and both are stored in the output so
			// the receiver can decrypt it.
			String skeyIv = randomHexString();
			byte[] ivBytes = skeyIv.getBytes();

			String skey = randomHexString();
			byte[] skeyBytes = skey.getBytes();

			IvParameterSpec iv = new IvParameterSpec(ivBytes);// 使用CBC模式，需要一个向量iv，可增加加密算法的强度
			SecretKeySpec keyspec = new SecretKeySpec(skeyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 算法/模式/补码方式
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
			byte[] encrypted = cipher.doFinal(data);

			// The 78 header bytes match the offsets that decryptData reads: 4 for the version, 32
			// for the encoded text, 10 for the seconds, 16 for the key and 16 for the IV. The put
			// calls therefore need Encoder.encode to return 32 bytes and the second count to have
			// 10 digits. Otherwise put throws, and the catch returns the caller's input unchanged.
			ByteBuffer buffer = ByteBuffer.allocate(78 + encrypted.length);
			buffer.put("1.00".getBytes()); // 版本号
			String code = new String(encrypted);
			buffer.put(Encoder.encode(code).getBytes());
			buffer.put(String.valueOf(System.currentTimeMillis() / 1000).getBytes());// 当前时间（秒）
			buffer.put(skeyBytes);// 生成16个的随机ASCII字符串,做后面AES加密的密钥
			buffer.put(ivBytes);// 生成16个的随机ASCII字符串,做后面AES加密的iv
			buffer.put(encrypted);
			// From here on the result is the new buffer. Each of its bytes is XORed with the same
			// one-byte mask, so running the loop again restores it.
			data = buffer.array();
			byte mark = 108;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) (data[i] ^ mark);
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, "SCTXUtil", "encryptData");
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 判断两条路径是否一样
	 */
	public static boolean samePath(List<LatLng> list1, List<LatLng> list2) {
		// Null and empty lists count as the same; a list that is empty only on one side differs.
		// Otherwise the lists must have equal sizes and each pair must match within 1e-6 degrees.
		boolean emptyList1 = isEmptyList(list1);
		boolean emptyList2 = isEmptyList(list2);
		if (emptyList1 && emptyList2)
			return true;
		if ((emptyList1 && !emptyList2) || (!emptyList1 && emptyList2)) {
			return false;
		}
		if (list1.size() == list2.size()) {
			int size = list1.size();
			for (int i = 0; i < size; i++) {
				boolean accurateEqual = isNearlySameLatLng(list1.get(i), list2.get(i));
				if (!accurateEqual) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 判断list是否为空
	 */
	public static boolean isEmptyList(List<?> list) {
		return (list == null || list.size() == 0);
	}

	/**
	 * 判断list是否相同，并且路线信息也要相同
	 * 
	 * @return true相同，false不同
	 */
	public static boolean sameWayPoints(List<GuidePoint> list1, List<GuidePoint> list2) {
		// Lists must have equal size, with no null entries and equal positions at each index. The
		// time field is not compared.
		boolean emptyList1 = isEmptyList(list1);
		boolean emptyList2 = isEmptyList(list2);
		if (emptyList1 && emptyList2)
			return true;
		if ((emptyList1 && !emptyList2) || (!emptyList1 && emptyList2)) {
			return false;
		}
		if (list1.size() == list2.size()) {
			int size = list1.size();
			for (int i = 0; i < size; i++) {
				GuidePoint gp1 = list1.get(i);
				GuidePoint gp2 = list2.get(i);
				if (gp1 == null || gp2 == null) {
					return false;
				}
				// Uses LatLng.equals, so positions must match exactly, unlike the tolerance that
				// samePath uses.
				boolean poiEqual = gp1.getPosition().equals(gp2.getPosition());
				if (!poiEqual)
					return false;
				boolean differentDelay = false;
				// 任一延误为0且两者不相等时视为不同
				if (!((gp1.getDelay() != 0 && gp2.getDelay() != 0) || gp2.getDelay() == gp1.getDelay())) {
					differentDelay = true;
				}
				if (differentDelay) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 将导航用到路径对象转换为JSON字符串
	 */
	public static String routeToJson(PathPoints routeObj) {
		// Every quote is written as \" so the result can sit inside a JSON string value. A single
		// waypoint gives {\"b0\":{\"wayPoints\":[{\"pos\":\"116.3,39.9\",\"dt\":0,\"tm\":0}]}}.
		// Returns null when isValid is false or when anything throws, including a null routeObj.
		try {
			if (!routeObj.isValid()) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("{");
			String key = "\\\"b0\\\"";
			sb.append(key).append(":{");

			List<GuidePoint> wayPoints = routeObj.getWayPoints();
			boolean hasWayPoint = false;
			if (wayPoints != null && wayPoints.size() > 0) {
				hasWayPoint = true;
			}
			if (hasWayPoint) {
				sb.append("\\\"wayPoints\\\"").append(":").append("[");
				for (GuidePoint wayPoint : wayPoints) {
					sb.append("{");
					sb.append("\\\"pos\\\"").append(":").append("\\\"").append(latLngToString(wayPoint.getPosition())).append("\\\",");
					sb.append("\\\"dt\\\"").append(":").append(wayPoint.getDelay()).append(",");
					sb.append("\\\"tm\\\"").append(":").append(wayPoint.getTime());
					sb.append("},");
				}
				// Removes the comma after the last waypoint before closing the array.
				sb.deleteCharAt(sb.length() - 1).append("]");
			}

			Poi start = routeObj.getStart();
			Poi end = routeObj.getEnd();
			if (start != null || end != null) {
				// A separator is needed only if the wayPoints array was already written; the same
				// rule applies to start before end below.
				if (hasWayPoint) {
					sb.append(",");
				}
				if (start != null) {
					sb.append("\\\"start\\\"").append(":{");
					sb.append("\\\"pos\\\"").append(":").append("\\\"").append(latLngToString(start.getCoordinate())).append("\\\"");
					sb.append(",\\\"poiId\\\"").append(":").append("\\\"").append(start.getPoiId()).append("\\\"");
					sb.append("}");
				}
				if (end != null) {
					if (start != null) {
						sb.append(",");
					}
					sb.append("\\\"end\\\"").append(":{");
					sb.append("\\\"pos\\\"").append(":").append("\\\"").append(latLngToString(end.getCoordinate())).append("\\\"");
					sb.append(",\\\"poiId\\\"").append(":").append("\\\"").append(end.getPoiId()).append("\\\"");
					sb.append("}");
				}
			}
			sb.append("}}");

			String routeJson = sb.toString();
			return routeJson;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将路径返回的路径字符串解析为路径对象
	 * 
	 * @param content 路径字符串
	 */
	private static PathPoints parseRouteJson(String content) {
		try {
			// Expects the unescaped form of what routeToJson writes, with "b0" holding wayPoints,
			// start and end. Any JSON error is printed and gives null.
			JSONObject baseJson = new JSONObject(content);
			if (!baseJson.has("b0")) {
				return null;
			}
			JSONObject b0Json = baseJson.getJSONObject("b0");
			if (b0Json == null) {
				return null;
			}
			List<GuidePoint> wayPoints = null;
			boolean hasWayPoint = false;
			if (b0Json.has("wayPoints")) {
				JSONArray wayPointsJson = b0Json.getJSONArray("wayPoints");
				hasWayPoint = wayPointsJson != null && wayPointsJson.length() > 0;
				if (hasWayPoint) {
					wayPoints = new ArrayList<GuidePoint>();
					for (int i = 0; i < wayPointsJson.length(); i++) {
						JSONObject wayPointJson = wayPointsJson.getJSONObject(i);
						if (wayPointJson.has("pos")) {
							String pos = wayPointJson.getString("pos");
							// Missing dt and tm fields default to 0, the values routeToJson writes
							// for no delay or time.
							int delay = wayPointJson.optInt("dt", 0);
							int time = wayPointJson.optInt("tm", 0);
							LatLng point = parseLatLng(pos);
							if (point != null) {
								// Ids use the JSON array position, so a waypoint skipped for a
								// missing or unparsable pos leaves a gap in the ids.
								GuidePoint wayPoint = new GuidePoint(2, "index_" + i, point, i);
								wayPoint.setDelay(delay);
								wayPoint.setTime(time);
								wayPoints.add(wayPoint);
							}
						}
					}
				}
			}

			Poi start = null;
			JSONObject startJson = b0Json.optJSONObject("start");
			if (startJson != null) {
				String pos = startJson.optString("pos");
				if (!TextUtils.isEmpty(pos)) {
					// A pos that is present but does not parse still produces a Poi, with a null
					// coordinate and the given poiId.
					LatLng point = RouteUtil.parseLatLng(pos);
					String poiId = startJson.optString("poiId");
					start = new Poi(null, point, poiId);
				}
			}

			Poi end = null;
			JSONObject endJson = b0Json.optJSONObject("end");
			if (endJson != null) {
				String pos = endJson.optString("pos");
				if (!TextUtils.isEmpty(pos)) {
					LatLng point = RouteUtil.parseLatLng(pos);
					String poiId = endJson.optString("poiId");
					end = new Poi(null, point, poiId);
				}
			}

			// Returns null when the object has no waypoints, no start and no end.
			boolean hasExtend = (wayPoints != null && wayPoints.size() > 0) || (end != null) || (start != null);
			if (hasExtend) {
				PathPoints routeObj = new PathPoints();
				routeObj.setWayPoints(wayPoints);
				routeObj.setStart(start);
				routeObj.setEnd(end);
				return routeObj;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void fillWayPoints(List<LatLng> wayPoints, List<GuidePoint> guidePoints) {
		// The target list is cleared in every case, so empty input empties it. At most the first
		// 16 points are copied, with ids "index_0" upward.
		if (wayPoints == null || wayPoints.size() <= 0) {
			guidePoints.clear();
			return;
		}
		guidePoints.clear();
		int size = wayPoints.size();
		size = Math.min(size, 16);
		for (int i = 0; i < size; i++) {
			LatLng point = wayPoints.get(i);
			GuidePoint guidePoint = new GuidePoint(2, "index_" + i, point, i);
			guidePoints.add(guidePoint);
		}
	}

	/**
	 * Same 16-item cap as fillWayPoints. Null entries are skipped, but the index still advances,
	 * so each id matches the point's position in the input.
	 */
	public static void fillWayPointsFromPois(List<Poi> wayPoints, List<GuidePoint> guidePoints) {
		if (wayPoints == null || wayPoints.size() <= 0) {
			guidePoints.clear();
			return;
		}
		guidePoints.clear();
		int size = wayPoints.size();
		size = Math.min(size, 16);
		for (int i = 0; i < size; i++) {
			Poi point = wayPoints.get(i);
			if (point != null) {
				GuidePoint guidePoint = new GuidePoint(2, "index_" + i, point.getCoordinate(), i);
				guidePoint.setPoiId(point.getPoiId());
				guidePoints.add(guidePoint);
			}
		}
	}

	public static List<Integer> expandTrafficSegments(List<TrafficStatus> trafficStatuss, int fullLength) {
		// Builds one status code per route segment, defaulting to 0 for no data. Each entry fills
		// [startIndex, endIndex), later entries overwrite overlaps, and indices at or past
		// fullLength are ignored. For example, fullLength 6 with [0,2,1] and [2,4,3] gives
		// [1,1,3,3,0,0].
		List<Integer> segmentTraffics = new ArrayList<Integer>(fullLength);
		for (int i = 0; i < fullLength; i++) {
			segmentTraffics.add(0);
		}
		if (trafficStatuss != null && trafficStatuss.size() != 0) {
			for (TrafficStatus ts : trafficStatuss) {
				if (ts != null) {
					for (int j = ts.startIndex; j < ts.endIndex; j++) {
						if (j < fullLength) {
							segmentTraffics.set(j, ts.status);
						}
					}
				}
			}
		}
		return segmentTraffics;
	}

	public static RouteTrackData parseTrackInfo(JSONObject json, int mode, String userId) throws JSONException {
		String location = json.optString("position");
		// optDouble returns NaN when direction is missing, so direction is NaN in that case.
		float direction = (float) json.optDouble("direction");
		String points = json.optString("points");
		String linkidinfo = json.optString("links");
		String userinfos = json.optString("userinfos");
		String dataverion = json.optString("dataversion");
		String naviPathsInfo = json.optString("navipaths");
		int distance = json.optInt("distance");
		int duration = json.optInt("duration");
		int tollCost = json.optInt("tollCost");
		int trafficLightCount = json.optInt("trafficLightCount");
		// 主单的终点位置
		String mainOrderEnd = json.optString("mainOrderEnd");

		RouteTrackData resultData = new RouteTrackData();
		resultData.position = parseLatLng(location);
		resultData.direction = direction;
		resultData.points = parseLatLngList(points);
		// relayInfo takes the pathId only when the point list is non-empty.
		if (resultData.points != null && resultData.points.size() > 0) {
			String pathId = json.optString("pathId");
			resultData.relayInfo = pathId;
		}

		resultData.tollCost = tollCost;
		resultData.trafficLightCount = trafficLightCount;
		resultData.dataVersion = dataverion;
		// These are set before the user info is parsed, because in mode 1 parseUserInfos
		// overwrites them with the caller's own entry, or with 0 and 0.
		resultData.remainingDistance = distance;
		resultData.estimatedTime = duration;

		if (!isNullOrEmpty(userinfos)) {// 解析用户
			// Mode 1 reads userinfos as the delimited per-user list; every other mode reads the
			// same field as route JSON in the routeToJson layout.
			if (mode == 1) {
				List<UserInfo> infos = parseUserInfos(resultData, userinfos, userId);
				if (infos != null && infos.size() > 0) {
					resultData.userInfos = infos;
				}
			} else {
				resultData.mainRoute = parseRouteJson(userinfos);
			}
		}

		if (json.has("yawtime")) {
			resultData.viaPointsTime = json.getString("yawtime");
		}
		if (json.has("trafficstatus")) {
			resultData.trafficStatus = json.getString("trafficstatus");
		}
		if (json.has("tstime")) {
			resultData.tsTime = json.getString("tstime");
		}
		// uploadtime takes precedence; timestamp is used only when uploadtime is absent.
		if (json.has("uploadtime")) {
			resultData.uploadTime = json.getString("uploadtime");
		} else if (json.has("timestamp")) {
			resultData.uploadTime = json.getString("timestamp");
		}
		if (json.has("orderstatus")) {
			resultData.orderStatus = json.getInt("orderstatus");
		}
		if (json.has("orderChangeTime")) {
			resultData.orderChangeTime = json.getString("orderChangeTime");
		}
		resultData.naviPaths = parseNaviPathList(naviPathsInfo);
		// pathId is set from naviPathUpdateTime only when navipaths was a non-empty string that
		// parsed.
		if (resultData.naviPaths != null) {
			String pathUpdateTime = json.optString("naviPathUpdateTime");
			resultData.pathId = pathUpdateTime;
		}
		resultData.mainOrderEnd = parseLatLng(mainOrderEnd);

		return resultData;
	}

	public static RouteInfoResult parseRouteResult(JSONObject json) throws JSONException {
		// Missing numeric fields default to 0 and missing strings to "", the optInt and optString
		// defaults. binData stays unset when bin is empty or "null".
		RouteInfoResult dataInput = new RouteInfoResult();
		String routeId = json.optString("routeID");
		int orderStatus = json.optInt("orderStatus");
		int strategy = json.optInt("strategy");
		int pathType = json.optInt("type");
		String bin = json.optString("bin");
		if (!isNullOrEmpty(bin)) {
			// The bin field is Base64 text decoded into raw bytes.
			dataInput.binData = Base64.decode(bin.getBytes(), Base64.DEFAULT);
		}
		dataInput.routeId = routeId;
		dataInput.orderStatus = orderStatus;
		dataInput.strategy = strategy;
		dataInput.type = pathType;
		JSONObject startPointJson = json.optJSONObject("startPoint");
		if (startPointJson != null) {
			String startPoint = startPointJson.optString("location");
			if (!isNullOrEmpty(startPoint)) {
				dataInput.startPoint = parseLatLng(startPoint);
			}
		}
		JSONObject endPointJson = json.optJSONObject("endPoint");
		if (endPointJson != null) {
			String endPoint = endPointJson.optString("location");
			if (!isNullOrEmpty(endPoint)) {
				dataInput.endPoint = parseLatLng(endPoint);
			}
		}

		return dataInput;
	}

	public static NaviPathResult parseRoutePaths(JSONObject json) throws JSONException {
		// A missing paths field defaults to "[]". That yields a null list, because parseNaviPaths
		// builds a list only for a non-empty array.
		String paths = json.optString("paths", "[]");
		NaviPathResult naviPathResult = new NaviPathResult();
		naviPathResult.naviPaths = parseNaviPaths(paths);
		return naviPathResult;
	}

	/**
	 * Reads the server's key names: routeID, costTime, tolls, lights and traffic. The element at
	 * array position 0 is flagged as the main route. JSON that fails to parse gives null.
	 */
	private static List<RouteSegmentData> parseNaviPaths(String paths) {
		List<RouteSegmentData> naviPaths = null;
		try {
			if (!isNullOrEmpty(paths)) {
				JSONArray jsonArray = new JSONArray(paths);
				if (jsonArray.length() > 0) {
					naviPaths = new ArrayList<RouteSegmentData>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						if (json != null) {
							RouteSegmentData segmentData = new RouteSegmentData();
							String pathId = json.optString("routeID");
							int distance = json.optInt("distance");
							int duration = json.optInt("costTime");
							int tollCost = json.optInt("tolls");
							String label = json.optString("label");
							int trafficLightCount = json.optInt("lights");
							String points = json.optString("points");
							List<LatLng> pathPoints = parseLatLngList(points);
							String trafficStatus = json.optString("traffic");
							segmentData.setRouteId(pathId);
							segmentData.setDistance(distance);
							segmentData.setEstimatedTime(duration);
							segmentData.setTollCost(tollCost);
							segmentData.setLabel(label);
							segmentData.setTrafficLightCount(trafficLightCount);
							segmentData.setPoints(pathPoints);
							segmentData.setLabel(label);
							segmentData.setTrafficStatus(parseTrafficSegments(trafficStatus));
							if (i == 0) {
								segmentData.setMainRoute(true);
							} else {
								segmentData.setMainRoute(false);
							}
							naviPaths.add(segmentData);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return naviPaths;
	}

	/**
	 * Reads the key names that naviPathsToJson writes, once the escaping is removed. Unlike
	 * parseNaviPaths, any non-empty input returns a list, empty for "[]". Only array position 0
	 * can be the main route, so no path is main if that element is not an object.
	 */
	private static List<RouteSegmentData> parseNaviPathList(String paths) {
		List<RouteSegmentData> naviPaths = null;
		try {
			if (!isNullOrEmpty(paths)) {
				naviPaths = new ArrayList<RouteSegmentData>();
				JSONArray jsonArray = new JSONArray(paths);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						if (json != null) {
							RouteSegmentData segmentData = new RouteSegmentData();
							String pathId = json.optString("pathId");
							int distance = json.optInt("distance");
							int duration = json.optInt("estimatedTime");
							int tollCost = json.optInt("tollCost");
							String label = json.optString("label");
							int trafficLightCount = json.optInt("trafficLightCount");
							String points = json.optString("points");
							List<LatLng> pathPoints = parseLatLngList(points);
							String trafficStatus = json.optString("trafficStatus");
							segmentData.setRouteId(pathId);
							segmentData.setDistance(distance);
							segmentData.setEstimatedTime(duration);
							segmentData.setTollCost(tollCost);
							segmentData.setLabel(label);
							segmentData.setTrafficLightCount(trafficLightCount);
							segmentData.setPoints(pathPoints);
							segmentData.setTrafficStatus(parseTrafficSegments(trafficStatus));
							if (i == 0) {
								segmentData.setMainRoute(true);
							} else {
								segmentData.setMainRoute(false);
							}
							naviPaths.add(segmentData);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return naviPaths;
	}

	public static List<TrafficStatus> parseTrafficSegments(String trafficStatusSegments) {
		// Null or empty input gives null, not an empty list.
		if (TextUtils.isEmpty(trafficStatusSegments)) {
			return null;
		}
		String[] segments = trafficStatusSegments.split(";");
		List<TrafficStatus> trafficStatusList = new ArrayList<TrafficStatus>();
		int startIndex = 0;
		// Each run starts where the previous one ended, the first at 0, so "5-1;9-3" gives [0,5,1]
		// and [5,9,3]. Entries without exactly two '-' fields are skipped without moving the
		// start; a non-numeric field throws NumberFormatException.
		for (int x = 0; x < segments.length; x++) {
			String segment = segments[x];
			String[] temp = segment.split("-");
			if (temp.length == 2) {
				int endIndex = Integer.valueOf(temp[0]);
				TrafficStatus trafficStatus = new TrafficStatus(startIndex, Integer.valueOf(temp[0]), Integer.valueOf(temp[1]));
				trafficStatusList.add(trafficStatus);
				startIndex = endIndex;
			}
		}
		return trafficStatusList;
	}

	public static RouteRestoreResult parseViaPoints(JSONObject json) throws JSONException {
		// Only keys present in the JSON are copied; the rest stay at the result's defaults.
		RouteRestoreResult pointResult = new RouteRestoreResult();
		if (json.has("viaPoints")) {
			pointResult.viaPoints = parseLatLngList(json.getString("viaPoints"));
		}
		if (json.has("startEnd")) {
			pointResult.startEnd = parseLatLngList(json.getString("startEnd"));
		}
		if (json.has("viaPointsTime")) {
			pointResult.viaPointsTime = json.getString("viaPointsTime");
		}
		if (json.has("startEndTime")) {
			pointResult.startEndTime = json.getString("startEndTime");
		}
		return pointResult;
	}

	public static String naviPathsToJson(List<RouteSegmentData> naviPaths) {
		// Uses the same escaped-quote form as routeToJson. Null or empty input gives "[]". A null
		// entry still adds a comma, leaving an empty slot between commas.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (naviPaths != null && naviPaths.size() > 0) {
			for (RouteSegmentData naviPath : naviPaths) {
				String pathJson = "";
				if (naviPath != null) {
					StringBuilder pathSb = new StringBuilder();
					pathSb.append("{");
					pathSb.append("\\\"pathId\\\":\\\"").append(naviPath.getRouteId()).append("\\\",");
					pathSb.append("\\\"label\\\":\\\"").append(naviPath.getLabel()).append("\\\",");
					pathSb.append("\\\"distance\\\":").append(naviPath.getDistance()).append(",");
					pathSb.append("\\\"estimatedTime\\\":").append(naviPath.getEstimatedTime()).append(",");
					pathSb.append("\\\"tollCost\\\":").append(naviPath.getTollCost()).append(",");
					pathSb.append("\\\"trafficLightCount\\\":").append(naviPath.getTrafficLightCount()).append(",");
					pathSb.append("\\\"points\\\":").append("\\\"").append(latLngListToString(naviPath.getPoints())).append("\\\",");
					// The trafficStatus value is written with a space before its opening quote.
					pathSb.append("\\\"trafficStatus\\\":").append(" \\\"").append(trafficSegmentsToString(naviPath.getTrafficStatus())).append("\\\"");
					pathSb.append("}");
					pathJson = pathSb.toString();
				}
				sb.append(pathJson).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();
	}

	public static List<NaviPathInfo> toNaviPathInfos(List<RouteSegmentData> naviPaths) {
		// Copies only the summary fields, leaving out points and traffic. Null entries are
		// skipped, and null or empty input gives null.
		List<NaviPathInfo> result = null;
		if (naviPaths != null && naviPaths.size() != 0) {
			result = new ArrayList<NaviPathInfo>();
			for (RouteSegmentData nr : naviPaths) {
				if (nr != null) {
					NaviPathInfo naviPath = new NaviPathInfo();
					naviPath.setRouteId(nr.getRouteId());
					naviPath.setTrafficLightCount(nr.getTrafficLightCount());
					naviPath.setTollCost(nr.getTollCost());
					naviPath.setDistance(nr.getDistance());
					naviPath.setEstimatedTime(nr.getEstimatedTime());
					naviPath.setLabel(nr.getLabel());
					result.add(naviPath);
				}
			}
			return result;
		}
		return null;
	}

	public static String signString(String orderId, int userType, String deviceInfo) {
		// The three values are joined without separators before being encoded, so different splits
		// of the same text encode the same way.
		StringBuilder sb = new StringBuilder();
		sb.append(orderId).append(userType).append(deviceInfo);
		return Encoder.encode(sb.toString());
	}

	public static TrackQueryResult queryTrackPoints(Context context,String orderId, int orderStatus, String userId, long startTime, long endTime, boolean debug) {
		TrackQueryResult result = null;
		// Returns null without logging or querying when either id is empty.
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId)) {
			return null;
		}
		String msg = "执行查询历史轨迹，startTime: " + startTime + ", endTime: " +endTime;
		SdkLog.info(debug, msg,
				LogEntry.create(new OrderInfo(orderId, orderStatus), new LogLocation(false, "SCTXUtil", "doQueryTrackPoints")));
		TrackQuery query = new TrackQuery();
		query.startTime = startTime;
		// An end time of 0 means now.
		query.endTime = (endTime == 0) ? System.currentTimeMillis() : endTime;
		query.queryType = 1;
		query.trackName = orderId;
		query.deviceId = DeviceUtil.getDeviceId(context);
		query.sid = userId;
		try {
			// The query is recorded before the request runs, so it is recorded even when the
			// request then fails.
			RouteStatistics.record(context,orderId, orderStatus, userId, query.startTime, query.endTime, (debug ? 1 : 0));
			TrackSearchRequest search = new TrackSearchRequest(context, query, debug);
			result = (TrackQueryResult) search.execute();
			if (result != null) {
				int returnCode = result.code;
			}
		} catch (RequestException e) {
			// A request failure becomes a result that carries the error code and message. Any
			// other Throwable leaves the result null.
			if (result == null) {
				result = new TrackQueryResult();
				result.code = e.getErrorCode();
				result.message = e.getErrorMessage();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	public static RouteOverlayResult parseLocationRecord(JSONObject json) {
		// Location and accuracy keep the record's defaults when they are absent. An accuracy value
		// that is not numeric throws NumberFormatException.
		RouteOverlayResult record = new RouteOverlayResult();
		String location = json.optString("location");

		if (!TextUtils.isEmpty(location)) {
			record.location = RouteUtil.parseLatLng(location);
		}

		record.time = json.optString("time");

		String accuracy = json.optString("accuracy");
		if (!TextUtils.isEmpty(accuracy)) {
			record.accuracy = Double.parseDouble(accuracy);
		}
		return record;
	}

	public static String formatTimeWithPattern(long millis, String pattern) {
		// An empty pattern falls back to a date-time default, and millis of 0 or less mean now. A
		// pattern the formatter rejects gives the text "NULL".
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			sdf.applyPattern(pattern);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		long time = millis <= 0 ? System.currentTimeMillis() : millis;

		return sdf == null ? "NULL" : sdf.format(time);
	}

	public static boolean isValidPoi(Poi point) {
		// A point counts as usable when it has either a coordinate or a non-empty poiId.
		boolean valid = false;
		if (point != null) {
			valid = point.getCoordinate() != null || !TextUtils.isEmpty(point.getPoiId());
		}
		return valid;
	}

	/**
	 * Package prefixes passed to the SDK info builder.
	 */
	private static final String[] sdkPackages = { "com.amap.sctx", "com.alibaba.idst.nls", "com.nlspeech.nlscodec", "com.amap.api.col.3nslt" };
	private static SdkInfo sdkInfo = null;

	public static SdkInfo getSdkInfo() {
		// Built on first use and then reused. If the build throws, sdkInfo stays null and the next
		// call tries again. Nothing is locked, so concurrent first calls may each build one.
		if (sdkInfo == null) {
			try {
				sdkInfo = new SdkInfo.Builder("sctx", "3.9.3.02", SdkConfig.key).setVersion("3.9.3.02").setEnabled(true).setPackages(sdkPackages).build();
			} catch (Throwable e) {
				if (SdkLog.verbose) {
					e.printStackTrace();
				}
			}
		}
		return sdkInfo;
	}

	public static boolean isValidLatLng(LatLng point) {
		// The bounds are inclusive, so exactly ±90 and ±180 pass. NaN also passes, because every
		// comparison with NaN is false. A null point throws NullPointerException.
		boolean valid = true;
		double y = point.latitude;
		double x = point.longitude;
		if (y > 90) {
			valid = false;
		} else if (y < -90) {
			valid = false;
		} else if (x > 180) {
			valid = false;
		} else if (x < -180) {
			valid = false;
		}
		return valid;
	}

	/**
	 * 外部存储是否可以正常访问
	 */
	public static boolean isExternalStorageMounted() {
		// True only when the platform reports the external storage state as mounted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 导航SDK的文件目录
	 */
	public static String getSctxDirectory() {
		// Returns an "amap_sctx" folder under the external storage root, ending with a separator
		// so a file name can be appended.
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator);
		sb.append("amap_sctx").append(File.separator);
		return sb.toString();
	}

	public static String parcelToBase64(Parcelable parcelable) {
		String base64 = null;
		try {
			// The Parcel is written with flags 0, marshalled to bytes and recycled before
			// encoding. Base64.DEFAULT output includes line breaks. Returns null on any failure.
			Parcel parcel = Parcel.obtain();
			parcelable.writeToParcel(parcel, 0);
			byte[] bytes = parcel.marshall();
			parcel.recycle();
			base64 = new String(Base64.encode(bytes, Base64.DEFAULT), "utf-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return base64;
	}

	private static <T extends Parcelable> T base64ToParcelable(String base64, Parcelable.Creator<T> creator) {
		T t = null;
		try {
			byte[] bytes = Base64.decode(base64.getBytes("utf-8"), Base64.DEFAULT);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the read position at the end of the data, so it must be reset to 0
			// before the creator reads.
			parcel.setDataPosition(0);
			t = creator.createFromParcel(parcel);
			parcel.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 从缓存读取日志参数配置
	 */
	public static LogConfig loadLogConfig(Context context, boolean debug) {
		// Reads the stored Base64 text and decodes it as a LogConfig. Returns null when nothing is
		// stored or decoding fails.
		LogConfig config = null;
		String base64 = PreferenceStore.getString(context, "amap_sctx_config_log", "log_3.9.3.02");
		if (!TextUtils.isEmpty(base64)) {
			config = base64ToParcelable(base64, LogConfig.CREATOR);
			if (SdkLog.debugMode && config != null) {
				SdkLog.debug(debug, "读取缓存中日志参数!" + config.toString(),
						LogEntry.create(null, new LogLocation(false, "SCTXUtil", "getLogConfigFromSp")));
			}
		}
		return config;
	}

	/**
	 * 返回一个32位的UUID字符串
	 */
	public static String randomUuid() {
		// A random UUID with its dashes removed and lowercased, giving 32 hex characters; "" if
		// generation throws.
		String uuid = "";
		try {
			uuid = UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uuid;
	}

	/**
	 * 多点路径点格式转换
	 */
	public static String wayPointsToJson(List<WayPointInfo> wayPoints) {
		if (isEmptyList(wayPoints)) {// {"subOrderId":"","pointType":"1","coord":"116,37.1"}
			return "";
		}
		// Unlike routeToJson, the quotes here are plain, and the point type is written as a quoted
		// string.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (WayPointInfo info : wayPoints) {
			sb.append("{\"subOrderId\":").append("\"").append(info.getUserId()).append("\",");
			sb.append("\"pointType\":").append("\"").append(info.getType()).append("\",");
			sb.append("\"coord\":").append("\"").append(latLngToString(info.getPosition())).append("\"},");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 仅在API 10及以下主动回收bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Only on API 10 and below, and only for a bitmap that has not been recycled.
		if (bitmap != null && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Reads two characters per byte, high nibble first, so "1a" gives 0x1A (26). The input should
	 * have an even length. Null or empty input gives null.
	 */
	public static byte[] hexToBytes(String hexString) {
		if (TextUtils.isEmpty(hexString)) {
			return null;
		}
		hexString = hexString.toLowerCase();
		byte[] result = new byte[hexString.length() >> 1];
		for (int i = 0, j = 0; i < hexString.length(); i++, j = j + 2) {
			if (j > (hexString.length() - 1)) {
				return result;
			} else {
				byte iHigh = (byte) (Character.digit(hexString.charAt(j), 16) & 0xFF);
				byte iLow = (byte) (Character.digit(hexString.charAt(j + 1), 16) & 0xFF);
				result[i] = (byte) (iHigh << 4 | iLow);
			}
		}
		return result;
	}

	public static byte[] decryptData(byte[] data) {
		// The caller's array is overwritten in place by the XOR loop before it is split.
		try {
			byte[] bt = "l".getBytes("utf-8");
			for (int i = 0, size = data.length, keySize = bt.length; i < size; i++) {
				data[i] = (byte) (data[i] ^ bt[i % keySize]);
			}
			// Offsets mirror the header written by encryptData: version 0–4, encoded text 4–36,
			// seconds 36–46, key 46–62, IV 62–78, then the ciphertext.
			byte[] versionByte = subBytes(data, 0, 4);
			String versionString = new String(versionByte);// 解析版本号
			byte[] aesKeyIv = subBytes(data, 4, 36);
			String aesKeyIvString = new String(aesKeyIv);
			int encodeLen = subBytes(data, 36, 46).length;
			byte[] skeyBytes = subBytes(data, 46, 62);// 解析aeskey
			byte[] ivBytes = subBytes(data, 62, 78);// 解析aesiv
			byte[] encoded = subBytes(data, 78, data.length);

			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			SecretKeySpec  skeySpec = new SecretKeySpec(skeyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			// Any exception, such as a short array or a wrong key, is printed and gives
			// emptyBytes.
			byte[] original = cipher.doFinal(encoded);
			return original;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emptyBytes;
	}

	private static byte[] subBytes(byte[] src, int begin, int count) {
		// count acts as an exclusive end index, so subBytes(data, 46, 62) gives 16 bytes. It is
		// clamped to the array length, a negative begin becomes 0, and an empty range returns
		// emptyBytes.
		if (src == null)
			return null;
		if (begin < 0)
			begin = 0;
		if (src.length < count)
			count = src.length;
		String subLen = String.valueOf(count - begin);
		if (Integer.parseInt(subLen) <= 0) {
			return emptyBytes;
		}
		byte[] bs = new byte[count - begin];
		System.arraycopy(src, begin, bs, 0, count - begin);
		return bs;
	}

	/**
	 * The application Context that SdkLog keeps, for the local log store.
	 */
	static Context getContext() {
		return SdkLog.appContext;
	}

	public static long elapsedRealtime() {
		// Milliseconds since boot, including deep sleep; it is not affected by wall-clock changes.
		return SystemClock.elapsedRealtime();
	}

}
