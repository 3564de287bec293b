/*
 * Registers for accelerometer events and keeps the latest direction code in one static field that
 * all instances share and getDirection reads from any thread. start registers at normal rate only
 * when both the sensor service and an accelerometer exist; stop unregisters. Between events the
 * last value stays.
 */
package huya.com.libcommon.beautysdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Which way the device is held, from the accelerometer: 0 upright, 1 turned left, 2 upside down,
 * 3 turned right (the face tracker wants it). Upright until started and told otherwise.
 */
public class Accelerometer implements SensorEventListener {

    /**
     * Volatile because sensor callbacks write it while other threads read it.
     */
    private static volatile int sDirection = 0;
    private final SensorManager mSensorManager;

    public Accelerometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static int getDirection() {
        return sDirection;
    }

    public void start() {
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * The larger axis decides. x=9.8, y=0.3 gives 1; x=0.2, y=-9.6 gives 2; a tie goes to the y
     * test, so x=y=0 gives 0.
     */
    static int directionOf(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            return x > 0 ? 1 : 3;
        }
        return y >= 0 ? 0 : 2;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] and values[1] are the x and y axes of acceleration.
        sDirection = directionOf(event.values[0], event.values[1]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
