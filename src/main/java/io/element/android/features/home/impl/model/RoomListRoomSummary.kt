package io.element.android.features.home.impl.model

import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import kotlinx.collections.immutable.ImmutableList

/** How a row of the room list shows its room. */
enum class RoomSummaryDisplayType {
    /** A room the user is in. */
    ROOM,

    /** A room the user is invited to: the row offers accept and decline. */
    INVITE,
}

/** One row of the home room list. */
data class RoomListRoomSummary(
    val id: String,
    val roomId: RoomId,
    val displayType: RoomSummaryDisplayType,
    val name: String?,
    val isDm: Boolean,
    val isSpace: Boolean,
    /** The other members, for the DM row's avatar and presence. */
    val heroes: ImmutableList<AvatarData>,
    /** Who sent the invite, for invite rows. */
    val inviterName: String?,
    /** The user tagged the room favourite. */
    val isFavorite: Boolean = false,
    /** The lifetime of the room's disappearing messages, in milliseconds; null when they stay. */
    val autoDeleteLifetime: Long? = null,
    /** Unread messages, or the user marked it unread. */
    val hasNewContent: Boolean = false,
    val userDefinedNotificationMode: RoomNotificationMode? = null,
    /** When the room's latest event was sent, as the row shows it. */
    val timestamp: String? = null,
    /** The room's latest event as the row's preview line tells it. */
    val latestEvent: String? = null,
    /** The status the other member of a direct chat shows. */
    val dmUserStatus: DisplayedStatus? = null,
    /** The room has unread mentions of the user. */
    val isHighlighted: Boolean = false,
)
