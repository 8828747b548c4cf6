package io.element.android.libraries.matrix.ui.room

import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/** A joined room being opened: still loading, loaded, or not to be had (the user is not in it, or it failed). */
sealed interface LoadingRoomState {
    data object Loading : LoadingRoomState

    data class Loaded(val room: JoinedRustRoom) : LoadingRoomState

    data class Error(val cause: Throwable?) : LoadingRoomState
}
