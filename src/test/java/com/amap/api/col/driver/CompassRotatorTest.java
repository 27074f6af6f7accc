/*
 * A Robolectric test that runs CompassRotator against a real AMap from a MapView, through an
 * IAMapDelegate that forwards camera moves to that map. Orientation events are pushed through the
 * shadow SensorManager. After each event the test waits on the SDK's TaskExecutor, then reads the
 * camera bearing and the marker's angle.
 */
package com.amap.api.col.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The compass follow of a map as the map SDK runs it, with the inside of its map: the device's
 * heading from the orientation sensor turns the camera and the marker.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassRotatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    @Test
    public void headingTurnsTheCameraAndTheMarkerButNotByLessThanThreeDegrees() throws Exception {
        // Registering the shadow orientation sensor lets startListening find one on the sensor
        // manager.
        shadowOf(sensors).addSensor(orientation);
        final AMap map = new MapView(context).getMap();
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(39.9, 116.4)));
        CompassRotator rotator = new CompassRotator(context, new IAMapDelegate() {
            @Override
            public void moveCamera(CameraUpdate update) {
                map.moveCamera(update);
            }

            @Override
            public GLMapEngine getGLMapEngine() {
                return new GLMapEngine();
            }
        });
        rotator.setMarker(marker);
        rotator.startListening();

        // A turn of 2 degrees from the start moves nothing: the camera stays at bearing 0 and the
        // marker at angle 0.
        turnTo(2);
        assertEquals(0, map.getCameraPosition().bearing, 0);
        assertEquals(0, marker.getRotateAngle(), 0);

        // At 90 degrees the camera bearing follows the heading, while the marker turns the
        // opposite way, to -90.
        turnTo(90);
        assertEquals(90, map.getCameraPosition().bearing, 0);
        assertEquals(-90, marker.getRotateAngle(), 0);
        rotator.stopListening();
    }

    /** An orientation event of the heading, and the rotator's work on the SDK's worker done. */
    private void turnTo(float heading) throws Exception {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {heading, 0, 0}).build());
        // Blocks until an empty job on the same executor has run. The test relies on the rotator's
        // jobs queued before it having finished by then.
        TaskExecutor.getInstance().submit(() -> { }).get();
    }
}
