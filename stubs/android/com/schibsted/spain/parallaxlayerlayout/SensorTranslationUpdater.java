/*
 * Stand-in for SensorTranslationUpdater of the parallax-layer-layout library
 * (com.schibsted.spain:parallax-layer-layout), which no package registry serves. Only what the app
 * calls: while registered, it reads the accelerometer and hands the layout the tilt away from the
 * way the device was held when the first reading came, as {x, y} from -1 to 1.
 */
package com.schibsted.spain.parallaxlayerlayout;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorTranslationUpdater implements ParallaxLayerLayout.TranslationUpdater, SensorEventListener {
  private final SensorManager sensorManager;
  private ParallaxLayerLayout parent;
  private float[] rest;

  public SensorTranslationUpdater(Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }

  public void registerSensorManager() {
    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (accelerometer != null) {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void unregisterSensorManager() {
    sensorManager.unregisterListener(this);
    rest = null;
  }

  @Override
  public void subscribe(ParallaxLayerLayout parent) {
    this.parent = parent;
  }

  @Override
  public void unSubscribe() {
    parent = null;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (rest == null) {
      rest = new float[] {event.values[0], event.values[1]};
    }
    if (parent != null) {
      parent.updateTranslations(new float[] {
          clamp((rest[0] - event.values[0]) / SensorManager.GRAVITY_EARTH),
          clamp((event.values[1] - rest[1]) / SensorManager.GRAVITY_EARTH)});
    }
  }

  private static float clamp(float value) {
    return Math.max(-1f, Math.min(1f, value));
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
