package io.element.android.features.space.impl.root

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/** A space's screen: its name, its rooms and the joins the user started from it. */
data class SpaceState(
    val spaceName: String?,
    val children: ImmutableList<SpaceRoom>,
    val joinActions: ImmutableMap<RoomId, AsyncAction<Unit>>,
    val eventSink: (SpaceEvent) -> Unit,
)

sealed interface SpaceEvent {
    /** Joins one of the space's rooms. */
    data class Join(val spaceRoom: SpaceRoom) : SpaceEvent

    /** Forgets the joins that failed, so they can be tried again. */
    data object ClearFailures : SpaceEvent
}
