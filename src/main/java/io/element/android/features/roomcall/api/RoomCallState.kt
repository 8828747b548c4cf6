package io.element.android.features.roomcall.api

/** The call state of a room as its screens show it: no call of the user's in it, or the user's call running there. */
sealed interface RoomCallState {
    /** No call of the user's runs in the room; [isInOtherRoomCall] when the user is in a call of another room. */
    data class StandBy(
        val canStartCall: Boolean,
        val isInOtherRoomCall: Boolean,
    ) : RoomCallState

    /** The user's call runs in the room, an audio-only one when [isAudioCall]. */
    data class OnGoing(
        val isAudioCall: Boolean,
    ) : RoomCallState
}
