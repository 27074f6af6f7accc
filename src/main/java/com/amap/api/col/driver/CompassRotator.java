/*
 * Turns orientation-sensor readings into a map heading and applies it to a marker and, optionally,
 * to the camera bearing. startListening and stopListening register and unregister this object with
 * the SensorManager. Each event is throttled on the sensor thread, and the heading work then runs
 * as a TaskExecutor task. The heading adds the screen rotation from getDisplayRotation to the
 * sensor azimuth and is kept in -180..180 in angle, which later events compare against. Nothing
 * rotates until setMarker supplies a marker.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

public final class CompassRotator
  implements SensorEventListener
{
  private IAMapDelegate mapDelegate;
  private Marker marker;
  private Context context;
  private SensorManager sensorManager;
  private Sensor sensor;
  private float angle;
  /**
   * Set only after a heading passes the 3 degree check, so small changes do not restart the 100 ms
   * wait.
   */
  private long lastUpdateTime = 0L; 
  /**
   * True: the camera bearing follows the heading and the marker is counter-rotated. False: only
   * the marker turns.
   */
  private boolean cameraRotates = true;
  
  public CompassRotator(Context context, IAMapDelegate delegate)
  {
    this.context = context.getApplicationContext();
    mapDelegate = delegate;
    try {
      sensorManager = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
      // Without the orientation sensor, start and stop do nothing.
      if (sensorManager != null)
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  public final void startListening()
  {
    if ((sensorManager == null) || (sensor == null))
    	return;
    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
  }

  public final void stopListening()
  {
    if ((sensorManager == null) || (sensor == null))
    	return;
    sensorManager.unregisterListener(this, sensor);
  }

  public final void setMarker(Marker marker)
  {
    this.marker = marker;
  }

  public final void setCameraRotates(boolean rotates)
  {
  cameraRotates = rotates;
  }

  @Override
  public final void onAccuracyChanged(Sensor changedSensor, int accuracy)
  {
    
  }

  @Override
  public final void onSensorChanged(final SensorEvent event)
  {
    try {
      // throttle to one update per 100 ms and skip while the map animates
      if (System.currentTimeMillis() - lastUpdateTime < 100L)
    	  return;
      if ((mapDelegate.getGLMapEngine() != null) && (mapDelegate.getGLMapEngine().getAnimateionsCount() > 0))
        return;
      TaskExecutor.getInstance().execute(new Runnable()
      {
        @Override
        public final void run()
        {
          switch (event.sensor.getType())
          {
          default:
            break;
          case Sensor.TYPE_ORIENTATION:
            // Example: azimuth 350 with the screen at ROTATION_90 gives (350 + 90) % 360 = 80;
            // azimuth 30 at ROTATION_270 gives -60, because Java's % keeps the dividend's sign.
            float heading = (event.values[0] + CompassRotator.getDisplayRotation(context)) % 360.0F;
            // Folds into -180..180, e.g. azimuth 200 with no screen rotation becomes -160.
            if (heading > 180.0F)
              heading -= 360.0F;
            else if (heading < -180.0F)
              heading += 360.0F;
            // With angle 80, a heading of 82 is dropped; a NaN heading never passes this check, so
            // it goes on and is stored as 0.
            if (Math.abs(angle - heading) < 3.0F)
              break;
            angle = (Float.isNaN(heading) ? 0.0F : heading);
            if (marker != null)
            {
              try
              {
                if (cameraRotates)
                {
                	// Bearing and marker get the same value with opposite sign, e.g. angle 80
                	// gives bearing 80 and marker -80.
                	mapDelegate.moveCamera(CameraUpdateHelper.changeBearing(angle));
                	marker.setRotateAngle(-angle);
                } else
                {
                	marker.setRotateAngle(360.0F - angle);
                }
              }
              catch (Throwable throwable)
              {
                throwable.printStackTrace();
              }
            }
            // Also runs when no marker is set, so the throttle still applies.
            lastUpdateTime = System.currentTimeMillis();
          }
        }
      });
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
  }

  /**
   * Maps the default display's Surface rotation to degrees: 0, 90, 180, or -90 for ROTATION_270. A
   * null context, a missing WindowManager or an exception while reading gives 0.
   */
  public static int getDisplayRotation(Context context)
  {
    WindowManager windowManager;
    int degrees = 0;
    if (context != null)
    {
      windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      if (windowManager != null)
      {
        Display display = windowManager.getDefaultDisplay();
        try {
          switch (display.getRotation()) {
          case Surface.ROTATION_0:
            break;
          case Surface.ROTATION_90:
            degrees = 90;
            break;
          case Surface.ROTATION_180:
            degrees = 180;
            break;
          case Surface.ROTATION_270:
            degrees = -90;
            break;
          default:
            break;
          }
        } catch (Throwable throwable) {
          degrees = 0;
        }
      }
    }
    return degrees;
  }
}
