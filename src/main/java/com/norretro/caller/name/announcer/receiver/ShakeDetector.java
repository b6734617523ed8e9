package com.norretro.caller.name.announcer.receiver;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {

    private ShakeDetector.IShakeDetector listener;
    private float[] gravity;
    private float[] linearAcceleration = new float[3];

    public ShakeDetector(ShakeDetector.IShakeDetector listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float alpha = 0.8f;
        // Gravity starts at the first reading, so a phone at rest shows no movement.
        if (gravity == null) {
            gravity = event.values.clone();
        }
        // Low-pass filter with alpha 0.8, so gravity keeps 80% of its estimate and takes 20% of
        // the new reading. From a resting 9.8, a reading of 20 gives gravity 11.84.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        // Subtracting gravity leaves the moving part. In the example above that is 20 - 11.84 =
        // 8.16.
        linearAcceleration[0] = event.values[0] - gravity[0];
        linearAcceleration[1] = event.values[1] - gravity[1];
        linearAcceleration[2] = event.values[2] - gravity[2];

        // Signed values are compared, so only movement in a positive axis direction counts.
        float maxLinearAcceleration = Math.max(linearAcceleration[0], linearAcceleration[1]);
        maxLinearAcceleration = Math.max(maxLinearAcceleration, linearAcceleration[2]);

        if (maxLinearAcceleration > 5) {
            long now = System.currentTimeMillis();
            // The first strong reading opens a 500 ms window.
            if (lastShakeTime == 0) {
                lastShakeTime = now;
            }

            // A strong reading after the window resets the count and is not counted itself.
            if (now - lastShakeTime > 500) {
                shakeCount = 0;
                lastShakeTime = 0;
                return;
            }

            shakeCount++;
            // The third strong reading inside one window fires onShake and starts afresh.
            if (shakeCount > 2) {
                listener.onShake();
                shakeCount = 0;
                lastShakeTime = 0;
            }
        }
    }

    long lastShakeTime = 0;
    int shakeCount = 0;


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    public interface IShakeDetector {
        void onShake();
    }
}
