/*
 * Runs after ConnectCallback's backoff delay and requests the app token again.
 */
package com.amap.api.col.driver;

final class OpenRetryTask
  implements Runnable
{
  final ConnectCallback owner;

  OpenRetryTask(ConnectCallback connectCallback)
  {
	  owner = connectCallback;
  }
  
  @Override
  public final void run()
  {
	owner.client.fetchToken();
  }
}
