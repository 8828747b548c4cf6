package io.element.android.features.call.api

/**
 * Sealed so a when over the current call is exhaustive; a room call is the only case.
 */
sealed interface CurrentCall {
    data class RoomCall(val roomId: String) : CurrentCall
}
