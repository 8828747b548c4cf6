package io.element.android.features.leaveroom.impl

import androidx.compose.runtime.Composable
import dev.zacsweers.metro.internal.Factory

/** How the room screens show leaving a room: its confirmation, progress and error dialogs. Written from its name. */
class InternalLeaveRoomRenderer {
    @Composable
    fun Render(state: InternalLeaveRoomState) {
        LeaveRoomView(state)
    }

    object MetroFactory : Factory<InternalLeaveRoomRenderer> {
        override fun invoke(): InternalLeaveRoomRenderer = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): InternalLeaveRoomRenderer = InternalLeaveRoomRenderer()
    }
}
