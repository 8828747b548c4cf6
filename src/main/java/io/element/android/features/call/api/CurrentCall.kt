package io.element.android.features.call.api

/**
 * Sealed so a when over the current call is exhaustive: no call, or a call in a room.
 */
sealed interface CurrentCall {
    data object None : CurrentCall
    data class RoomCall(val roomId: String) : CurrentCall
}
