/*
 * Helpers that keep an ExoPlayer in line with focus, mute and suppression flags, start text
 * selection handle gesture coroutines, report the first visible list item, and switch shake
 * detection on or off. Each reads the current value of the Compose state holders it is passed at
 * call time, so every call reflects the state at that moment. The rageshake helper builds or tears
 * down a ShakeDetector on the DefaultRageShake behind the root presenter and points its
 * interceptor at a Boolean state.
 */
package io.element.android.appnav

import android.hardware.Sensor
import android.hardware.SensorManager

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

import com.squareup.seismic.ShakeDetector
import com.squareup.seismic.ShakeDetector.Sample

import dev.chrisbanes.haze.Pool

import io.element.android.appnav.root.RootPresenter
import io.element.android.features.rageshake.api.preferences.RageshakePreferencesState
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun applyPlayerVolume(
    player: ExoPlayer,
    isMuted: Boolean,
    hasFocus: androidx.compose.runtime.MutableState<Boolean>,
    isDucked: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Muting and lost focus are checked before ducking, so a ducked player that is muted or
    // unfocused stays at 0, not 0.2.
    player.volume = when {
        isMuted -> 0f
        !hasFocus.value -> 0f
        isDucked.value -> 0.2f
        else -> 1f
    }
}

fun CoroutineScope.launchSelectionHandleGestures(
    state: TextFieldSelectionState,
    pointerInputScope: PointerInputScope,
    isStartHandle: Boolean,
): Job {
    // Each coroutine starts undispatched and runs in place until its first suspension, so
    // touch-mode tracking and press detection are set up before the drag coroutine launches.
    launch(start = CoroutineStart.UNDISPATCHED) {
        state.trackTouchMode(pointerInputScope)
    }
    launch(start = CoroutineStart.UNDISPATCHED) {
        pointerInputScope.detectHandlePress(state, isStartHandle)
    }.invokeOnCompletion {
        state.onHandleGestureEnd()
    }
    // Only the drag job is returned; the other two are children of the receiver scope, so
    // cancelling this job does not stop them.
    return launch(start = CoroutineStart.UNDISPATCHED) {
        state.detectHandleDrag(pointerInputScope, isStartHandle)
    }
}

fun applyPlayWhenReady(
    player: ExoPlayer,
    isMuted: Boolean,
    hasFocus: androidx.compose.runtime.MutableState<Boolean>,
    suppress: Long?,
) {
    // Any non-null suppress value holds playback off; muting only silences it (applyPlayerVolume).
    val shouldPlay = hasFocus.value && suppress == null
    player.playWhenReady = shouldPlay
}

fun notifyFirstVisibleItem(
    listState: LazyListState,
    isAtTop: State<Boolean>,
    onIndex: MutableState<(Int) -> Unit>,
    enabled: Boolean,
) {
    // Reports the index only while the list is at the top and reporting is enabled; the callback
    // is read from state on each call, so a replaced lambda takes effect at once.
    if (isAtTop.value && enabled) {
        onIndex.value(listState.firstVisibleItemIndex)
    }
}

suspend fun applyRageshakeDetection(
    presenter: RootPresenter,
    preferences: RageshakePreferencesState,
    state: MutableState<Boolean>,
    enabled: Boolean,
) {
    val accelerationGain = preferences.sensitivity
    // The cast throws if the presenter's detector is not a DefaultRageShake.
    val rageshakeDetector = presenter.rageshakeDetectionPresenter as DefaultRageShake

    if (enabled) {
        val sensorManager = rageshakeDetector.sensorManager
        if (sensorManager != null) {
            // A new ShakeDetector is built on every enabled call; the default accelerometer is
            // registered only when the detector has none and the device supplies one.
            val shakeDetector = ShakeDetector(rageshakeDetector)
            val accel = shakeDetector.accelerometer
            if (accel == null) {
                val newAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                shakeDetector.accelerometer = newAccelerometer
                if (newAccelerometer != null) {
                    shakeDetector.sensorManager = sensorManager
                    sensorManager.registerListener(shakeDetector, newAccelerometer, SensorManager.SENSOR_DELAY_GAME)
                }
            }
            rageshakeDetector.shakeDetector = shakeDetector
            // The threshold grows with sensitivity and is truncated to Int: 0.5 gives 11 + 2 = 13,
            // and 0.6 gives 11 + (2.4 truncated to 2) = 13.
            shakeDetector.accelerationThreshold = 11 + (accelerationGain * 4f).toInt()
        }
        // The interceptor is set even when there is no sensor manager, and it only marks the given
        // state true.
        rageshakeDetector.interceptor = { state.value = true }
    } else {
        val shakeDetector = rageshakeDetector.shakeDetector
        if (shakeDetector != null) {
            val accelerometer = shakeDetector.accelerometer
            if (accelerometer != null) {
                val queue = shakeDetector.queue
                // Return every queued sample to the pool
                while (true) {
                    // Walks the queue from its oldest sample, unlinks each one and pushes it onto
                    // the head of the pool's list, stopping when oldest is null.
                    val oldest = queue.oldest as Sample? ?: break
                    queue.oldest = oldest.next as Sample?
                    val pool = queue.pool as Pool
                    oldest.next = pool.pool as Sample?
                    pool.pool = oldest
                }
                // Once every sample is unlinked, the newest pointer and both counters are reset so
                // the queue reads as empty.
                queue.newest = null
                queue.sampleCount = 0
                queue.acceleratingCount = 0
                val shakeSensorManager = shakeDetector.sensorManager
                // Teardown runs only if an accelerometer was set; afterwards both references are
                // cleared.
                shakeSensorManager.unregisterListener(shakeDetector, shakeDetector.accelerometer)
                shakeDetector.sensorManager = null
                shakeDetector.accelerometer = null
            }
        }
        // The interceptor is cleared whether or not a detector existed.
        rageshakeDetector.interceptor = null
    }
}
