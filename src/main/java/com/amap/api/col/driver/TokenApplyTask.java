/*
 * Applies a refreshed token: a topic token resubscribes that topic, otherwise the app token is
 * swapped into pushUrl.
 */
package com.amap.api.col.driver;

final class TokenApplyTask
  implements Runnable
{
  final String token;
  final TokenCallback callback;

  TokenApplyTask(TokenCallback tokenCallback, String token)
  {
	callback = tokenCallback;
    this.token = token;
  }

  @Override
  public final void run()
  {
    if ((callback.topic != null) && (callback.topic.length() > 0)) {
      callback.client.subscribeTopic(callback.topic,token);
      return;
    }
    callback.client.updateToken(token);
  }
}
