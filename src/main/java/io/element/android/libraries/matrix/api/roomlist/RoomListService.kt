package io.element.android.libraries.matrix.api.roomlist

import kotlinx.coroutines.flow.StateFlow

/** The session's room list service: whether its list follows the sync yet. */
interface RoomListService {
    val state: StateFlow<State>

    enum class State {
        /** No sync has filled the list yet. */
        Idle,

        /** The list holds the rooms of the last sync and follows the next ones. */
        Running,
    }
}
