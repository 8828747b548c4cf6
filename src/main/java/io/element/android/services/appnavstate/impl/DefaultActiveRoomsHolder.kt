package io.element.android.services.appnavstate.impl

import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import java.util.concurrent.ConcurrentHashMap

/** The rooms that a screen of each session holds open, so that other work does not destroy them under it. */
class DefaultActiveRoomsHolder {
    private val rooms = ConcurrentHashMap<SessionId, MutableMap<RoomId, JoinedRustRoom>>()

    fun addRoom(room: JoinedRustRoom) {
        rooms.getOrPut(room.sessionId) { ConcurrentHashMap() }[room.roomId] = room
    }

    fun removeRoom(sessionId: SessionId, roomId: RoomId) {
        rooms[sessionId]?.remove(roomId)
    }

    fun getActiveRoomMatching(sessionId: SessionId, roomId: RoomId): JoinedRustRoom? = rooms[sessionId]?.get(roomId)

    /** Metro's factory of this binding, as the DI graph creates it (`MetroFactory.INSTANCE`). */
    class MetroFactory : Factory<DefaultActiveRoomsHolder> {
        override fun invoke(): DefaultActiveRoomsHolder = DefaultActiveRoomsHolder()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
