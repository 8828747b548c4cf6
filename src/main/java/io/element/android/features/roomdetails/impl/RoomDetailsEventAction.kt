/*
 * Turns a RoomDetailsState and an integer id into a no-argument action that sends one
 * RoomDetailsEvent to the state's eventSink each time it is invoked.
 */
package io.element.android.features.roomdetails.impl

class RoomDetailsEventAction(private val state: RoomDetailsState, private val classId: Int) : () -> Unit {
    override fun invoke() {
        val unit = Unit
        val state = this.state
        // Id 0 leaves the room with LeaveRoom(true) and id 2 unmutes. Any id other than 0, 1 or 2,
        // such as 3 or -1, mutes.
        when (classId) {
            0 -> {
                state.eventSink.invoke(RoomDetailsEvent.LeaveRoom(true))
                return unit
            }

            1 -> {
                // Toggles the read marker: hasNewContent true sends MarkAsRead, and false sends
                // MarkAsUnread.
                state.eventSink.invoke(
                    if (state.hasNewContent) RoomDetailsEvent.MarkAsRead
                    else RoomDetailsEvent.MarkAsUnread
                )
                return unit
            }

            2 -> {
                state.eventSink.invoke(RoomDetailsEvent.UnmuteNotification)
                return unit
            }

            else -> {
                state.eventSink.invoke(RoomDetailsEvent.MuteNotification)
                return unit
            }
        }
    }
}
