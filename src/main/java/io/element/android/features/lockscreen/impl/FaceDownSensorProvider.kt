package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.Context
import io.element.android.features.lockscreen.impl.screen.AndroidTeamChatFaceDownSensor
import kotlinx.coroutines.flow.Flow

/** Whether the phone lies screen down or in a pocket ([AndroidTeamChatFaceDownSensor]). */
class FaceDownSensorProvider(private val context: Context) {
    fun isFaceDown(): Flow<Boolean> = AndroidTeamChatFaceDownSensor(context).sensorFlow

    /** Called for each tap the sensor reports; its listener feels face-down and proximity only, so it reports none. */
    var onTapTemptation: (() -> Unit)? = null

    /** The sensor is read through [isFaceDown] alone: being locked attaches no tap listener. */
    @Suppress("UNUSED_PARAMETER")
    fun attach(isUnlocked: Boolean) = Unit

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<FaceDownSensorProvider> {
        override fun invoke(): FaceDownSensorProvider = FaceDownSensorProvider(context.invoke())
    }
}
