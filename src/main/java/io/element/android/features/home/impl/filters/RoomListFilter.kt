package io.element.android.features.home.impl.filters

import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.model.RoomSummaryDisplayType

/** The room list's quick filters: a row is shown when it matches every selected one. */
enum class RoomListFilter {
    /** Direct chats. */
    People,

    /** Group rooms. */
    Rooms,

    /** Rooms the user is invited to. */
    Invites;

    /** Filters that can't be on together with this one: no row would match both. */
    val incompatibleFilters: Set<RoomListFilter>
        get() = when (this) {
            People -> setOf(Rooms, Invites)
            Rooms -> setOf(People, Invites)
            Invites -> setOf(People, Rooms)
        }

    fun matches(summary: RoomListRoomSummary): Boolean = when (this) {
        People -> summary.displayType == RoomSummaryDisplayType.ROOM && summary.isDm
        Rooms -> summary.displayType == RoomSummaryDisplayType.ROOM && !summary.isDm && !summary.isSpace
        Invites -> summary.displayType == RoomSummaryDisplayType.INVITE
    }
}
