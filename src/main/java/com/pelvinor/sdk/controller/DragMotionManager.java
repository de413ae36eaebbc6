/*
 * Listens to the gyroscope, magnetometer and accelerometer and reports a drag gesture to a
 * delegate when the acceleration and rotation readings cross fixed thresholds. Only one manager is
 * live at a time. It lives in the static mCurrent, and building a new one unregisters the previous
 * one and replaces the shared delegate, config and flags. Callers construct it with initWith, then
 * call setCyPhyDrag(true) to start processing events, and call release to stop listening. After a
 * drag, a main-thread handler holds a lock for the configured drag delay, and events within
 * mDragInterval of the last drag are ignored.
 */
package com.pelvinor.sdk.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvinor.sdk.utility.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;


public class DragMotionManager implements SensorEventListener {
    /**
     * These fields are static, so they are shared by every instance and overwritten by each new
     * constructor call.
     */
    public static DragMotionManager mCurrent;
    public static CyPhyConfig mConfig;
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public static boolean mIsDragGestureEnabled = false;
    /**
     * enabledDrag only controls whether the delegate is called. mIsDragGestureEnabled controls
     * whether sensor events are processed at all.
     */
    public static boolean enabledDrag = false;
    /**
     * Set when a drag fires and cleared on the main looper after the configured drag delay. While
     * it is set, every sensor event is dropped.
     */
    public static boolean isLock;
    public static DragMotionManagerDelegate mDelegate;

    /**
     * Holds the SensorEvent timestamp, in nanoseconds, of the last drag. It stays null until the
     * first drag.
     */
    public Long mLastDragTime;

    public float[] accelValues = new float[3];
    public float[] mAccelValues = new float[3];
    public float[] mMagneticValues = new float[3];



    /**
     * Given in milliseconds and turned into nanoseconds with int arithmetic. At 2000 the result is
     * 2,000,000,000, which fits in an int, but values above 2147 would go past the int range.
     */
    public int mDragInterval = 2000;

    public float mGyroscopeZ = 0;

    public boolean mIsInDragInterval = false;

    public SensorManager mSensorManager = null;
    public boolean mIsSensorPresent = false;


    /**
     * Interface definition for a callback to be invoked when DragMotionManager events.
     */
    public interface DragMotionManagerDelegate {
        void OnDragAction();
    }

    /**
     * Returns mCurrent only when the label equals "CyPhySDK". Any other label gives null, and so
     * does a call made before construction or after release.
     */
    @NonNull
    public static DragMotionManager getInstance(final String label) {
        if (label.equals("CyPhySDK"))
            return mCurrent;
        else
            return null;
    }

    @NonNull
    public static DragMotionManager initWith(@NonNull final Context context, @Nullable final DragMotionManagerDelegate callback, CyPhyConfig config) throws IOException{
        return new DragMotionManager(context, callback, config);
    }

    public DragMotionManager(@NonNull final Context context,
                      @Nullable final DragMotionManagerDelegate callback,
                      CyPhyConfig config) throws IOException {

        if (Constants.DEBUG)  Log.d(Constants.CYPHY_DRAG_SENSOR, "Start initialize Drag Motion Manager - "
                + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis())));

        // Unregisters the earlier instance, so only the newest manager keeps getting sensor
        // callbacks.
        if (mCurrent != null && mCurrent.mSensorManager != null) {
            mCurrent.mSensorManager.unregisterListener(mCurrent);
        }
        // The static fields are set before the sensor checks, so they already refer to this
        // instance if the constructor then throws.
        this.mCurrent = this;
        this.mDelegate = callback;
        this.mConfig = config;
        this.enabledDrag = false;

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != mSensorManager) {

            // Each sensor type present on the device is registered on its own. The constructor
            // throws only when none of the three types exists.
            if (mSensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).size() > 0) {
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
                this.mIsSensorPresent = true;
            }

            if (mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() > 0) {
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
                this.mIsSensorPresent = true;
            }

            if (mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                this.mIsSensorPresent = true;
            }

            if (!this.mIsSensorPresent) throw new IOException("DeviceNotSupportSensorException");

        } else {
            throw new IOException("SensorManagerNotFoundException");
        }


        if (Constants.DEBUG)  Log.d(Constants.CYPHY_DRAG_SENSOR, "Finish initialize Drag Motion Manager - "
                + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis())));

    }

    /**
     * Unregisters and drops mCurrent. After this, startDragMotionMonitoring throws until a new
     * manager is constructed.
     */
    public static void release () {
        if (Constants.DEBUG)  Log.d(Constants.CYPHY_DRAG_SENSOR, "Release Drag Motion Manager");
        if (mCurrent != null) {
            if (mCurrent.mSensorManager != null) {
                mCurrent.mSensorManager.unregisterListener(mCurrent);
            }
            mIsDragGestureEnabled = false;
            mCurrent = null;
        }
    }


    /**
     * Enable DragAction from (Accelerometer + Gyroscope)
     *
     * @throws IOException while Drag Motion Manager is not found.
     */
    public void setCyPhyDrag(boolean val) throws IOException {

        // enabledDrag is set before start or stop runs, so it changes even if that call then
        // throws because mCurrent is null.
        this.enabledDrag = val;
        if (this.enabledDrag) {
            startDragMotionMonitoring ();
        } else {
            stopDragMotionMonitoring();
        }

    }

    public void setCyPhyConfig(CyPhyConfig config) {
        this.mConfig = config;
    }

    /**
     * Start Drag Motion monitoring.
     *
     * @throws IOException while Drag Motion Manager is not found.
     */
    public void startDragMotionMonitoring () throws IOException{
        if (Constants.DEBUG) Log.d(Constants.CYPHY_DRAG_SENSOR, "Start Monitor Drag Motion");
        if (mCurrent != null) {
            mIsDragGestureEnabled = true;
        } else {
            throw new IOException("Please authenticate before start Drag Motion Sensor");
        }
    }

    /**
     * Stop Drag Motion monitoring.
     *
     * @throws NullPointerException while Drag Motion Manager is not found.
     */
    public void stopDragMotionMonitoring () throws NullPointerException {
        if (Constants.DEBUG) Log.d(Constants.CYPHY_DRAG_SENSOR, "Stop Monitor Drag Motion");
        if (mCurrent != null) {
            mIsDragGestureEnabled = false;
        } else {
            throw new NullPointerException("Please authenticate before start Drag Motion Sensor");
        }

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mIsDragGestureEnabled)
        {
            if (isLock) return;

            // Both sides are in nanoseconds. For example, with the last drag at time t, an event
            // at t + 1.5e9 is ignored and one at t + 2.5e9 is processed.
            mIsInDragInterval = mLastDragTime != null &&
                    event.timestamp <= mLastDragTime + mDragInterval * 1000 * 1000;

            /* Do nothing if the drag interval has not elapsed */
            if (mIsInDragInterval) {
                return;
            }


            // Each event only updates its own stored values, and then every event type runs the
            // threshold check using the latest stored readings. A gyroscope event can therefore
            // fire a drag based on the last accelerometer sample.
            int sensorType = event.sensor.getType();

            switch(sensorType) {

                case Sensor.TYPE_ACCELEROMETER:
                    for (int i =0; i < 3; i++){
                        mAccelValues[i] = event.values[i];
                    }
                    break;

                case Sensor.TYPE_GYROSCOPE:
                    mGyroscopeZ = event.values[2];
                    break;

                // Kept for the multicast detector's facing, with the acceleration as gravity.
                case Sensor.TYPE_MAGNETIC_FIELD:
                    System.arraycopy(event.values, 0, mMagneticValues, 0, 3);
                    break;
            }

            // Magnitude of the current acceleration vector
            double acceleration = Math.sqrt(Math.pow(mAccelValues[0], 2) +
                    Math.pow(mAccelValues[1], 2) +
                    Math.pow(mAccelValues[2], 2));

            // At rest, gravity of about 9.8 rounds to 10, which does not pass. Readings of (3, 4,
            // 12) give a magnitude of 13, which does.
            if (Math.round(acceleration) > 12){
                // Needs x strictly between -5 and 5, and also either z above 6 or y below 9. For
                // example, (3, 4, 12) passes on both counts.
                if(mAccelValues[0] > -5 && mAccelValues[0] < 5
                        && (mAccelValues[2] > 6 || mAccelValues[1] < 9))
                {
                    // Gyroscope rotation above threshold always counts as a drag
                    if (mGyroscopeZ > 0.3) {
                        // The lock is taken before the callback runs, so later events are dropped
                        // even while the delegate is still working.
                        isLock = true;
                        // The lock and timestamp are updated even when enabledDrag is false. A
                        // suppressed drag still starts the cooldown.
                        if (enabledDrag && mDelegate != null) mDelegate.OnDragAction();

                        mLastDragTime = event.timestamp;


                        // mConfig is read here, so the config given to the constructor or to
                        // setCyPhyConfig must be non-null whenever a drag can fire.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {

                                isLock = false;

                            } },  mConfig.mDragSensingConfig.getDragDelay());
                    }
                    else
                    {
                        // A sensitivity of 1 fires on the acceleration conditions alone. Any other
                        // value requires the gyroscope z rate to be above 0.3.
                        if ( mConfig.mDragSensingConfig.getDragSensitivity() == 1) {
                            isLock = true;
                            if (enabledDrag && mDelegate != null) mDelegate.OnDragAction();

                            mLastDragTime = event.timestamp;

                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    isLock = false;
                                }
                            }, mConfig.mDragSensingConfig.getDragDelay());
                        }
                    }
                }
            }

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }



}
