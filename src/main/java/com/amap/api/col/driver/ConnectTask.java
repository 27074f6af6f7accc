/*
 * Scheduled by ConnectCallback when there is no Context; opens the connection and discards any
 * exception.
 */
package com.amap.api.col.driver;

final class ConnectTask
  implements Runnable
{
  final ConnectCallback owner;

  ConnectTask(ConnectCallback connectCallback){
	  owner = connectCallback;
  }
  
  @Override
  public final void run()
  {
    try {
      owner.client.connect();
    }
    catch (Exception e)
    {
    }
  }
}
