/*
 * Helpers for logging, rounding and unit conversion used when building upload records.
 */
package com.amap.api.col.driver;

import com.amap.api.trace.TraceConfig;

/*
 * 工具类
 */
public final class TraceUtil {
	
	private static SdkInfo logger = null;
	
	/*
	 * 记录日志
	 */
	public static void writeLog(String log, String content) {
		// Any failure is swallowed, so logging never interrupts an upload.
		try {
			ErrorReporter.writeLog(ErrorReporter.getSdkInfo(), content, log);
		} catch (Throwable t) {
		}
	}
	
	/*
	 * 日志级别：0-信息，1-警告；当前不输出到控制台
	 */
	public static void logTagged(int level,String message){
		if (level == 0) {
			String tag = TraceConfig.LOG_TAG;
		}else{
			String tag = TraceConfig.LOG_TAG;
		}
	}
	
	/**
	 * 米每秒转千米每小时
	 */
	public static double metersPerSecondToKmh(double metersPerSecond){
		double kmh = 3.6d * metersPerSecond;
		return TraceUtil.roundTo3Decimals(kmh);
	}
	
	/**
	 * 保留3位小数
	 */
	public static double roundTo3Decimals(double value){
		// This truncates toward zero and does not round: 1.23456 becomes 1.234, and -1.2345
		// becomes -1.234.
		return (long) (value * 1000) / 1000d;
	}
}
