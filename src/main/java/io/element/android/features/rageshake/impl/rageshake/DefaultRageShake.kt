package io.element.android.features.rageshake.impl.rageshake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.core.content.getSystemService
import com.squareup.seismic.ShakeDetector
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Hears the phone being shaken through its accelerometer and tells [interceptor]. [start] listens with a sensitivity
 * from 0 (a light shake is enough) to 1 (a hard one is needed); [stop] stops listening.
 */
class DefaultRageShake(
    context: Context,
) : ShakeDetector.Listener {
    val sensorManager: SensorManager? = context.getSystemService<SensorManager>()
    var shakeDetector: ShakeDetector? = null
    var interceptor: (() -> Unit)? = null

    /** Whether the phone has an accelerometer to hear shakes with. */
    fun isAvailable(): Boolean = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null

    fun start(sensitivity: Float) {
        val sensorManager = sensorManager ?: return
        if (shakeDetector == null) {
            shakeDetector = ShakeDetector(this).also { it.start(sensorManager, SensorManager.SENSOR_DELAY_GAME) }
        }
        setSensitivity(sensitivity)
    }

    fun setSensitivity(sensitivity: Float) {
        shakeDetector?.setSensitivity(11 + (sensitivity * 4f).toInt())
    }

    fun stop() {
        shakeDetector?.stop()
        shakeDetector = null
    }

    override fun hearShake() {
        interceptor?.invoke()
    }

    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<DefaultRageShake> {
        override fun invoke(): DefaultRageShake = newInstance(context.invoke())

        companion object {
            fun create(context: Provider<Context>) = MetroFactory(context)

            fun newInstance(context: Context) = DefaultRageShake(context)
        }
    }
}
