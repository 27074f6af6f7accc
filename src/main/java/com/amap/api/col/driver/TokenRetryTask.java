/*
 * Retries a topic token request. The URL is rebuilt from the client's current tokenUrl plus
 * "&topic=" and sent with the client's headers. A new TokenCallback handles the response, which
 * may schedule another retry.
 */
package com.amap.api.col.driver;

final class TokenRetryTask
  implements Runnable
{
	final TokenCallback callback;
  
  TokenRetryTask(TokenCallback tokenCallback)
  {
	callback = tokenCallback;
  }
  
  @Override
  public final void run()
  {
    String url = callback.client.tokenUrl;
    if ((callback.topic != null) && (callback.topic.length() > 0))
      url = callback.client.tokenUrl + "&topic=" + callback.topic;
    GetRequest request = new GetRequest(url);
    if (callback.client.headers != null)
      request.getHeaders().addAll(callback.client.headers);
    callback.client.httpClient.execute(request, new TokenCallback(callback.client, url, callback.topic));
  }
}
