package io.element.android.features.call.api

/**
 * Sealed so a when over the current call is exhaustive: no call, or a call in a room (an audio-only one when
 * [RoomCall.isAudioCall]).
 */
sealed interface CurrentCall {
    data object None : CurrentCall
    data class RoomCall(val roomId: String, val isAudioCall: Boolean = false) : CurrentCall
}
