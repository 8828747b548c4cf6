package io.element.android.features.roomdirectory.impl.root

import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.architecture.AsyncData

/** The room directory: the search typed and the rooms it found. */
data class RoomDirectoryState(
    val query: String,
    val roomDescriptions: AsyncData<List<RoomDescription>>,
    val eventSink: (RoomDirectoryEvent) -> Unit,
)

sealed interface RoomDirectoryEvent {
    data class Search(val query: String) : RoomDirectoryEvent
}
