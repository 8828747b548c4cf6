package io.element.android.features.lockscreen.impl.screen

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Whether the phone was put screen down or in a pocket: the accelerometer tells screen down, the
 * proximity sensor a covered screen. Either has to last [Detector.HOLD_MILLIS] before it counts, and
 * it stops counting once neither holds. A phone without these sensors never reads face down.
 */
class AndroidTeamChatFaceDownSensor(private val context: Context) {
    /** Since when (elapsed-realtime milliseconds) the phone lies screen down and its screen is covered. */
    class Detector {
        @JvmField var faceDownSince: Long? = null
        @JvmField var nearSince: Long? = null
        @JvmField var isFaceDown: Boolean = false

        fun check(now: Long): Boolean {
            val since = listOfNotNull(faceDownSince, nearSince).minOrNull()
            if (since != null && now - since >= HOLD_MILLIS) isFaceDown = true
            return isFaceDown
        }

        companion object {
            const val HOLD_MILLIS = 1_000L
        }
    }

    val sensorFlow: Flow<Boolean> = callbackFlow<Boolean> {
        val sensorManager: SensorManager? = context.getSystemService(SensorManager::class.java)
        val listener = `AndroidTeamChatFaceDownSensor$sensorFlow$1$listener$1`(Any(), Detector(), this@AndroidTeamChatFaceDownSensor, this)
        listOf(Sensor.TYPE_PROXIMITY, Sensor.TYPE_ACCELEROMETER).mapNotNull { sensorManager?.getDefaultSensor(it) }.forEach {
            sensorManager?.registerListener(listener, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
        awaitClose { sensorManager?.unregisterListener(listener) }
    }.distinctUntilChanged()

    companion object {
        /** Hands the listener's reading to the flow's collector. */
        @JvmStatic
        fun emit(sensor: AndroidTeamChatFaceDownSensor, scope: ProducerScope<Boolean>, faceDown: Boolean) {
            scope.trySend(faceDown)
        }
    }
}
