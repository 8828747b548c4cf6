package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.element.android.features.lockscreen.impl.screen.AndroidTeamChatFaceDownSensor
import kotlinx.coroutines.flow.Flow

/** Whether the phone lies screen down or in a pocket ([AndroidTeamChatFaceDownSensor]), and taps on the locked phone. */
class FaceDownSensorProvider(private val context: Context) {
    fun isFaceDown(): Flow<Boolean> = AndroidTeamChatFaceDownSensor(context).sensorFlow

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
        const val TAP_ACCELERATION_SQUARED = 20.0 * 20.0
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<FaceDownSensorProvider> {
        override fun invoke(): FaceDownSensorProvider = FaceDownSensorProvider(context.invoke())
    }
}
