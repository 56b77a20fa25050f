/*
 * Watches the accelerometer and calls the listener once each time the device moves and then
 * settles. Each event compares the three axes with the previous reading. A summed change above
 * MOVE marks motion; once moving, the first change below REST clears that mark and fires trigger.
 * unregister also forgets the last reading and the motion state, so a later register starts fresh.
 */
package net.calritix.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and triggers once the device has moved and come to rest again
 * (the camera then refocuses). Does nothing on a device without one.
 */
public class SensorUtils implements SensorEventListener {
    private static final float MOVE = 1.5f;
    private static final float REST = 0.3f;
    private final SensorManager sensorManager;
    private final TriggerListener listener;
    private float[] last;
    private boolean moving;

    public SensorUtils(Context context, TriggerListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void register() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        last = null;
        moving = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        if (last != null) {
            // For example, (0, 0, 9.8) then (1, 0.6, 9.8) gives a delta of 1.6, which is above
            // 1.5, so moving is set. A next reading of (1, 0.6, 9.9) gives 0.1, which is below
            // 0.3, so the listener fires. Deltas between 0.3 and 1.5 leave the state unchanged.
            float delta = Math.abs(v[0] - last[0]) + Math.abs(v[1] - last[1]) + Math.abs(v[2] - last[2]);
            if (delta > MOVE) {
                moving = true;
            } else if (moving && delta < REST) {
                moving = false;
                listener.trigger();
            }
        }
        // The values are copied because the framework may reuse SensorEvent objects and their
        // arrays for later events.
        last = v.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface TriggerListener {
        void trigger();
    }
}
