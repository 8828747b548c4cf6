/*
 * Sends one fixed JoinRoomEvent to the state's event sink on each call, chosen by the numeric id,
 * so one class can serve several no-argument callbacks.
 */
package io.element.android.features.joinroom.impl

internal class JoinRoomEventAction(
    private val state: JoinRoomState,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            // Ids 0, 1, 7, 8 and any id not listed all send ClearActionStates. Ids 4 and 6 differ
            // only in the flag passed to CancelKnock.
            0 -> state.eventSink.invoke(JoinRoomEvent.ClearActionStates)
            1 -> state.eventSink.invoke(JoinRoomEvent.ClearActionStates)
            2 -> state.eventSink.invoke(JoinRoomEvent.JoinRoom)
            3 -> state.eventSink.invoke(JoinRoomEvent.KnockRoom)
            4 -> state.eventSink.invoke(JoinRoomEvent.CancelKnock(true))
            5 -> state.eventSink.invoke(JoinRoomEvent.ForgetRoom)
            6 -> state.eventSink.invoke(JoinRoomEvent.CancelKnock(false))
            7 -> state.eventSink.invoke(JoinRoomEvent.ClearActionStates)
            8 -> state.eventSink.invoke(JoinRoomEvent.ClearActionStates)
            else -> state.eventSink.invoke(JoinRoomEvent.ClearActionStates)
        }
    }
}
