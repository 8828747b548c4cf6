package io.element.android.libraries.matrix.api.room.history

/** Who may read a room's history (its `m.room.history_visibility`). */
sealed interface RoomHistoryVisibility {
    /** Members, from when they joined. */
    data object Joined : RoomHistoryVisibility

    /** Members, from when they were invited. */
    data object Invited : RoomHistoryVisibility

    /** Members, all of it. */
    data object Shared : RoomHistoryVisibility

    /** Anyone, members or not. */
    data object WorldReadable : RoomHistoryVisibility

    data class Custom(val value: String) : RoomHistoryVisibility
}
