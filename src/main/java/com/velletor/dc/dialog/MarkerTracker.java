/*
 * Rotates the current map location marker to follow the orientation sensor. start registers this
 * listener and stop unregisters it; readings arrive only between the two calls. Readings are
 * dropped while no marker has been set.
 */
package com.velletor.dc.dialog;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps2d.model.Marker;

/**
 * Turns the location marker to the compass heading.
 */
public class MarkerTracker implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Marker marker;

    public MarkerTracker(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without this sensor, in which case start registers nothing.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // Unregisters this listener from every sensor it is on, and does nothing harmful when
        // start registered nothing.
        sensorManager.unregisterListener(this);
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (marker != null) {
            // values[0] is the azimuth clockwise from north; AMap turns markers counterclockwise.
            marker.setRotateAngle(360 - event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
