package io.element.android.features.lockscreen.impl

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Whether the phone lies screen down, from its accelerometer; never true on a phone without one. */
class FaceDownSensorProvider(private val context: Context) {
    fun isFaceDown(): Flow<Boolean> = callbackFlow {
        val sensorManager = context.getSystemService(SensorManager::class.java)
        val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // Gravity pointing out of the screen's back: the phone lies screen down.
                val z = event.values.getOrNull(2) ?: return
                trySend(z < FACE_DOWN_Z)
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
        }
        if (accelerometer != null) {
            sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
        }
        awaitClose { sensorManager?.unregisterListener(listener) }
    }.distinctUntilChanged()

    /** Called for each tap on the phone felt while the sensor is attached. */
    var onTapTemptation: (() -> Unit)? = null
    private var tapListener: SensorEventListener? = null

    /** While the app is locked the accelerometer feels for taps on the phone; unlocking detaches it. */
    fun attach(isUnlocked: Boolean) {
        val sensorManager = context.getSystemService(SensorManager::class.java) ?: return
        tapListener?.let(sensorManager::unregisterListener)
        tapListener = null
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (isUnlocked || accelerometer == null) return
        tapListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // A jolt well beyond gravity is a tap on the phone.
                if (event.values.take(3).sumOf { it.toDouble() * it } > TAP_ACCELERATION_SQUARED) onTapTemptation?.invoke()
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
        }.also { sensorManager.registerListener(it, accelerometer, SensorManager.SENSOR_DELAY_GAME) }
    }

    private companion object {
        const val FACE_DOWN_Z = -8.5f
        const val TAP_ACCELERATION_SQUARED = 20.0 * 20.0
    }
}
