/*
 * Handles a token refresh requested after "tokenExpired" or by TokenRetryTask. A "token=..." body
 * longer than 10 characters is applied 10 ms later through TokenApplyTask on the scheduler. On
 * failure, only a topic token is retried, after 60000 ms, through TokenRetryTask; an app token
 * failure is not retried here.
 */
package com.amap.api.col.driver;

final class TokenCallback extends AsyncHttpClient.RequestCallback
{
  final PushClient client;
  final String url;
  final String topic;

  TokenCallback(PushClient client,String url, String topic)
  {
    this.client = client;
    this.url = url;
    this.topic = topic;
  }
  
  @Override
  public final void onCompleted(Exception exception, Object result)
  {
    String response = (String)result;
    try {
      if (exception != null) {
        new StringBuilder("get token fail:").append(this.url);
      } else {
        String trimmed = response.trim();
        if ((trimmed.length() > 10) && (trimmed.startsWith("token=")))
        {
          String token = trimmed.substring("token=".length());
          this.client.httpClient.getScheduler().postDelayed(new TokenApplyTask(this, token), 10L);
          return;
        }
        new StringBuilder("get token fail:").append(this.url).append(":").append(trimmed);
      }
    }
    catch (Exception e)
    {
      new StringBuilder("tokenExpried fail:").append(this.url);
    }
    // only topic tokens are retried
    if ((topic == null) || (topic.length() <= 0))
      return;
    // Each retry creates a new TokenCallback, so a topic keeps retrying once a minute until a
    // token arrives.
    this.client.httpClient.getScheduler().postDelayed(new TokenRetryTask(this), 60000L);
  }
}
