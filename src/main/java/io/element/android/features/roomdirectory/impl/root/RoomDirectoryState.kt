package io.element.android.features.roomdirectory.impl.root

import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.core.RoomId

/** The room directory: the search typed, the rooms it found, and the room being joined. */
data class RoomDirectoryState(
    val query: String,
    val roomDescriptions: AsyncData<List<RoomDescription>>,
    val joinAction: AsyncAction<RoomId>,
    val eventSink: (RoomDirectoryEvent) -> Unit,
)

sealed interface RoomDirectoryEvent {
    data class Search(val query: String) : RoomDirectoryEvent

    /** Joins the room (or finds it joined already). */
    data class JoinRoom(val roomDescription: RoomDescription) : RoomDirectoryEvent
}
