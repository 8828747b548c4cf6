/*
 * Turns a parameterless call into one SpaceEvent sent through state.eventSink, with classId 0 to 4
 * picking fixed events. Any other classId sends ClearRemoveAction, so nothing goes unhandled.
 */
package io.element.android.features.space.impl.root

/**
 * Sends one of the space events to [state]; [classId] selects which one.
 */
class SpaceViewLambda3(
    @JvmField val state: SpaceState,
    @JvmField val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> state.eventSink.invoke(SpaceEvent.HideTopicViewer)
            1 -> state.eventSink.invoke(SpaceEvent.ExitManageMode)
            2 -> state.eventSink.invoke(SpaceEvent.RemoveSelectedRooms)
            3 -> state.eventSink.invoke(SpaceEvent.EnterManageMode)
            4 -> state.eventSink.invoke(SpaceEvent.ConfirmRoomRemoval)
            else -> state.eventSink.invoke(SpaceEvent.ClearRemoveAction)
        }
    }
}
