/*
 * Feeds proximity and accelerometer readings into a shared face-down detector and sends each
 * result into the callback flow. Under a lock it does three things. It keeps a near-start time
 * from proximity and a face-down-start time from the accelerometer's z axis. It clears each of
 * these when its condition ends. Then it lets the detector decide from both. The result is emitted
 * only after the lock is released. Times come from elapsedRealtime, so they keep counting through
 * sleep and ignore wall-clock changes.
 */
package io.element.android.features.lockscreen.impl.screen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import kotlin.collections.ArraysKt;

import kotlinx.coroutines.channels.ProducerScope;

public final class AndroidTeamChatFaceDownSensor$sensorFlow$1$listener$1 implements SensorEventListener {
    /**
     * Guards the detector's fields; every update and check in this listener happens while holding
     * it.
     */
    public final Object $lock;
    public final AndroidTeamChatFaceDownSensor.Detector $detector;
    public final AndroidTeamChatFaceDownSensor this$0;
    public final ProducerScope $$this$callbackFlow;

    public AndroidTeamChatFaceDownSensor$sensorFlow$1$listener$1(Object obj, AndroidTeamChatFaceDownSensor.Detector detector, AndroidTeamChatFaceDownSensor assetHelper, ProducerScope producerCoroutine) {
        this.$lock = obj;
        this.$detector = detector;
        this.this$0 = assetHelper;
        this.$$this$callbackFlow = producerCoroutine;
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        boolean faceDown = false;
        sensorEvent.getClass();
        // The reading time is taken once, before locking, and used for both the start time and the
        // check.
        long now = SystemClock.elapsedRealtime();
        synchronized (this.$lock) {
            AndroidTeamChatFaceDownSensor.Detector detector = this.$detector;
            // Type 8 is the proximity sensor; anything else is read as the accelerometer.
            if (sensorEvent.sensor.getType() == 8) {
                Float proximity = ArraysKt.firstOrNull(sensorEvent.values);
                // A reading counts as near when below the sensor's maximum range, capped at 5. For
                // example, with a maximum of 8 the threshold is 5, so 0 is near and 5 is far; with
                // a maximum of 1, a reading of 1 is far. An event with no values counts as far.
                if (proximity == null || proximity.floatValue() >= Math.min(sensorEvent.sensor.getMaximumRange(), 5.0f)) {
                    // Leaving near clears the near start time; the face-down flag is reset only when
                    // the face-down start time is also clear.
                    detector.nearSince = null;
                    if (detector.faceDownSince == null) {
                        detector.isFaceDown = false;
                    }
                } else {
                    if (detector.nearSince == null) {
                        // Only the first near reading of a run sets the time, so later near
                        // readings keep the earliest start.
                        detector.nearSince = now;
                    }
                }
                faceDown = detector.check(now);
            } else {
                // Index 2 is the z axis. An event with fewer than three values changes nothing and
                // leaves faceDown false, which is still emitted below.
                Float zAxis = ArraysKt.getOrNull(sensorEvent.values, 2);
                if (zAxis != null) {
                    // For example, -9.8 starts or keeps the face-down run, while -8.0 or any
                    // positive value ends it.
                    if (zAxis.floatValue() < -8.5f) {
                        if (detector.faceDownSince == null) {
                            detector.faceDownSince = now;
                        }
                    } else {
                        detector.faceDownSince = null;
                        if (detector.nearSince == null) {
                            detector.isFaceDown = false;
                        }
                    }
                    faceDown = detector.check(now);
                }
            }
        }
        // A value is emitted for every event, even when the result is unchanged or stays false.
        AndroidTeamChatFaceDownSensor.emit(this.this$0, this.$$this$callbackFlow, faceDown);
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
