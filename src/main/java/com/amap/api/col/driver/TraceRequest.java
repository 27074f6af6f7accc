/*
 * Describes one upload POST: a JSON body sent as UTF-8, a fixed set of headers and a params map
 * that TraceUploader fills with key, ts and scode. The network sender reads the request through
 * the BaseRequest getters.
 */
package com.amap.api.col.driver;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/*
 * 上传请求
 */
public final class TraceRequest extends BaseRequest
{
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 请求地址
	 */
	private String url = "";
	/**
	 * 请求参数
	 */
	Map<String, String> params;
	
	/**
	 * 请求正文
	 */
	private String body;
	
	/**
	 * 标识是否发送X-INFO头信息
	 */
	private boolean sendInfoHeader;

	public TraceRequest(Context context)
	{
		this.params = null;
		this.sendInfoHeader = true;
		this.context = context;
	}
	
	public final void setUrl(String url)
	{
		this.url = url;
	}
	
	public final void setBody(String body)
	{
		this.body = body;
	}

	@Override
	public final Map<String, String> getRequestHead()
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json;charset=UTF-8");
		headers.put("Connection", "Keep-Alive");
		headers.put("Accept-Encoding", "gzip");
		headers.put("User-Agent", "AMAP_Location_Trace_SDK_Android 1.0.0");
		if (this.sendInfoHeader) {
			// The X-INFO device header is sent by default; the uploader turns it off once an
			// upload has succeeded.
			headers.put("X-INFO", DeviceInfoUtil.getXInfo(this.context, false));
		}
		return headers;
	}

	public final void setSendInfoHeader(boolean sendInfo)
	{
		this.sendInfoHeader = sendInfo;
	}

	@Override
	public final Map<String, String> getParams()
	{
		return this.params;
	}

	@Override
	public final String getURL()
	{
		return this.url;
	}
	
	@Override
	public final byte[] getEntityBytes()
	{
		try
		{
			if (body != null)
			{
				// With no body set, null is returned, and an encoding failure also ends with null.
				return body.getBytes("UTF-8");
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}

}
