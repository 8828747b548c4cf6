package io.element.android.features.leaveroom.api

/**
 * What a screen asks of the leave-room flow. The flow's own dialogs add their events beside these.
 */
interface LeaveRoomEvent {
    /** Leave [roomId]; with [needsConfirmation] the user is asked first. */
    data class LeaveRoom(val roomId: String, val needsConfirmation: Boolean) : LeaveRoomEvent
}
