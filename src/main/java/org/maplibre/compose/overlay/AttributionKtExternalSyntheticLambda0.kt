/*
 * Wraps one MutableState and a numeric selector into a no-argument function, and each call runs
 * the single action that the selector picks. The actions clear the state to null, set it to true
 * or false, flip a stored Boolean, call a stored callback, or build a PlayableState.Playable from
 * the visibility of a stored MediaPlayerControllerState. The cast in the chosen branch must match
 * what the state actually holds, or invoke throws ClassCastException.
 */
package org.maplibre.compose.overlay

import androidx.compose.runtime.MutableState
import io.element.android.libraries.mediaviewer.impl.local.PlayableState
import io.element.android.libraries.mediaviewer.impl.local.player.MediaPlayerControllerState
import timber.log.Timber

class AttributionKtExternalSyntheticLambda0(
    val state: MutableState<Any?>,
    val classId: Int
) : () -> Any {

    /**
     * Every selector from 0 to 19 has its own branch, and any other value falls to else and stores
     * false, so classId 25 sets the state to false.
     */
    override fun invoke(): Any = when (classId) {
        12 -> {
            state.value = null; Unit
        }

        15 -> {
            PlayableState.Playable((state.value as MediaPlayerControllerState).isVisible)
        }

        16 -> {
            (state.value as (Boolean) -> Unit).invoke(false); Unit
        }

        17 -> {
            (state.value as (Boolean) -> Unit).invoke(true); Unit
        }

        18 -> {
            state.value = null; Unit
        }

        19 -> {
            state.value = !(state.value as Boolean); Unit
        }

        9 -> {
            state.value = false; Unit
        }

        10 -> {
            state.value = null; Unit
        }

        11 -> {
            state.value = null; Unit
        }

        13 -> {
            PlayableState.Playable((state.value as MediaPlayerControllerState).isVisible)
        }

        14 -> {
            Timber.w("Audio focus lost"); (state.value as () -> Unit).invoke(); Unit
        }

        6 -> {
            state.value = false; Unit
        }

        7 -> {
            state.value = true; Unit
        }

        8 -> {
            state.value = true; Unit
        }

        4 -> {
            state.value = true; Unit
        }

        5 -> {
            state.value = false; Unit
        }

        2 -> {
            state.value = null; Unit
        }

        3 -> {
            state.value = true; Unit
        }

        0 -> {
            state.value = !(state.value as Boolean); Unit
        }

        1 -> {
            state.value = true; Unit
        }

        else -> {
            state.value = false; Unit
        }
    }
}
