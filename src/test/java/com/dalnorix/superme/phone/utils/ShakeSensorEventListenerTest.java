/*
 * Checks that a single accelerometer reading makes ShakeSensorEventListener call onSensorShake
 * once while isVibrator answers false.
 */
package com.dalnorix.superme.phone.utils;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeSensorEventListenerTest {

  @Test
  public void aShakeIsReportedWithVibrationOff() {
    // The count is kept in an AtomicInteger because the anonymous subclass may only capture
    // effectively final locals.
    AtomicInteger shakes = new AtomicInteger();
    ShakeSensorEventListener listener = new ShakeSensorEventListener() {
      @Override
      public boolean isVibrator() {
        return false;
      }

      @Override
      public void onSensorShake() {
        shakes.incrementAndGet();
      }
    };
    // The event goes straight to onSensorChanged, with no sensor manager; x is 25 and z is 9.8,
    // about gravity in metres per second squared.
    listener.onSensorChanged(SensorEventBuilder.newBuilder()
        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        .setValues(new float[] {25, 0, 9.8f}).build());
    assertEquals(1, shakes.get());
  }
}
