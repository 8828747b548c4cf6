package io.element.android.features.lockscreen.impl.screen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import androidx.webkit.internal.AssetHelper;

import coil3.RealImageLoader$execute$result$1;

import com.google.android.gms.tasks.zzr;

import kotlin.collections.ArraysKt;

import kotlinx.coroutines.channels.ProducerCoroutine;

/**
 * Feeds proximity and accelerometer readings into the detector and emits the face-down result each
 * time.
 */
public final class AndroidTeamChatFaceDownSensor$sensorFlow$1$listener$1 implements SensorEventListener {
    public final Object $lock;
    public final zzr $detector;
    public final AssetHelper this$0;
    public final ProducerCoroutine $$this$callbackFlow;

    public AndroidTeamChatFaceDownSensor$sensorFlow$1$listener$1(Object obj, zzr detector, AssetHelper assetHelper, ProducerCoroutine producerCoroutine) {
        this.$lock = obj;
        this.$detector = detector;
        this.this$0 = assetHelper;
        this.$$this$callbackFlow = producerCoroutine;
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        boolean faceDown = false;
        sensorEvent.getClass();
        long now = SystemClock.elapsedRealtime();
        // Detector state is shared with other readers, so every change and check happens under the
        // lock.
        synchronized (this.$lock) {
            zzr detector = this.$detector;
            // Type 8 is the proximity sensor; anything else is read as the accelerometer.
            if (sensorEvent.sensor.getType() == 8) {
                Float proximity = ArraysKt.firstOrNull(sensorEvent.values);
                // Near means a reading under the smaller of the sensor's range and 5; a missing
                // reading counts as far.
                if (proximity == null || proximity.floatValue() >= Math.min(sensorEvent.sensor.getMaximumRange(), 5.0f)) {
                    // Leaving near clears the near start time; the flag zzc is reset only when the
                    // other start time zza is also clear.
                    detector.zzb = null;
                    if (detector.zza == null) {
                        detector.zzc = false;
                    }
                } else {
                    // The first near reading is kept, so the time spent near is measured from it.
                    if (detector.zzb == null) {
                        detector.zzb = now;
                    }
                }
                faceDown = detector.check(now);
            } else {
                // Events without a third value are ignored and emit false.
                Float zAxis = ArraysKt.getOrNull(sensorEvent.values, 2);
                if (zAxis != null) {
                    // A z value below -8.5 means gravity points out of the screen's back, so the
                    // device lies screen down.
                    if (zAxis.floatValue() < -8.5f) {
                        if (detector.zza == null) {
                            detector.zza = now;
                        }
                    } else {
                        detector.zza = null;
                        if (detector.zzb == null) {
                            detector.zzc = false;
                        }
                    }
                    faceDown = detector.check(now);
                }
            }
        }
        // Emitted outside the lock, with false whenever no check ran.
        RealImageLoader$execute$result$1.invokeSuspend$emitIfLock(this.this$0, this.$$this$callbackFlow, faceDown);
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
