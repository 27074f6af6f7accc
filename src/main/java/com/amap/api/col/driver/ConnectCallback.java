/*
 * Handles the response to the first token request made by PushClient.fetchToken. A body of the
 * form "token=..." stores the app subscription, builds pushUrl and starts the connection, either
 * directly through ConnectTask or through the connectivity receiver. Any other outcome schedules
 * OpenRetryTask, which fetches again.
 */
package com.amap.api.col.driver;

import android.util.Log;

import java.net.URLEncoder;
import java.util.Date;

final class ConnectCallback extends AsyncHttpClient.RequestCallback
{
	final PushClient client;
	final String url;

	ConnectCallback(PushClient client, String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public final void onCompleted(Exception exception, Object result) {
		String response = (String) result;
		try {
			if (exception != null) {
				new StringBuilder("get token fail:").append(this.url);
			} else {
				String trimmed = response.trim();
				// Needs more than 10 characters, so a token shorter than 5 characters after
				// "token=" counts as a failure.
				if ((trimmed.length() > 10) && (trimmed.startsWith("token="))) {
					String token = trimmed.substring("token=".length());
					this.client.putSubscription(this.client.appId, token,
							client.messageListener);
					// The random number 0..10000 followed by the current millisecond time without
					// its first four digits.
					String param = Math.round(Math.random() * 10000.0D)
							+ String.valueOf(new Date().getTime()).substring(4);
					String encodedToken = URLEncoder.encode(token, "ISO-8859-1");
					// The token is URL-encoded, so it holds no raw comma; updateToken relies on
					// this to find the token after the last comma.
					client.pushUrl = ("?param=" + param + ","
							+ this.client.appId + "," + encodedToken + "&terminalId="
							+ client.terminalId + "&terminalType="
							+ client.terminalType);

					if (Log.isLoggable("apush", Log.INFO)) {
						new StringBuilder("apushUrl:").append(client.pushUrl);
					}
					// With no Context there is no connectivity broadcast, so the connect is
					// scheduled 10 ms later instead.
					if (client.context == null) {
						client.httpClient
								.getScheduler()
								.postDelayed(new ConnectTask(this),
										10L);
					} else {
						client.registerConnectivityReceiver();
					}
					client.connecting = false;
					return;
				}
				new StringBuilder("open fail:").append(this.url);
			}
		} catch (Throwable throwable) {
			new StringBuilder("get token fail:").append(this.url);
		}
		// retry later, doubling the delay until it reaches a minute
		client.httpClient.getScheduler().postDelayed(new OpenRetryTask(this), client.retryDelay);
		// Delays run 1000, 2000, and so on up to 32000, then 64000, which then stays.
		if (client.retryDelay < 60000)
			client.retryDelay *= 2;
	}
}
