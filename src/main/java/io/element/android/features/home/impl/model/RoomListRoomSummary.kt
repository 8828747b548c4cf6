package io.element.android.features.home.impl.model

import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.getBestName
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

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
)

/** Builds the room list's rows from the rooms the session knows. */
class RoomListRoomSummaryFactory {
    /** Joined rooms and invites get a row; rooms left, banned or knocked on get none. */
    fun create(info: RoomInfo): RoomListRoomSummary? {
        val displayType = when (info.currentUserMembership) {
            CurrentUserMembership.JOINED -> RoomSummaryDisplayType.ROOM
            CurrentUserMembership.INVITED -> RoomSummaryDisplayType.INVITE
            else -> return null
        }
        // A room without a name is called after the people in it.
        val name = info.name ?: info.heroes.map { it.displayName ?: it.userId.value }.takeIf { it.isNotEmpty() }?.joinToString()
        return RoomListRoomSummary(
            id = info.id.value,
            roomId = info.id,
            displayType = displayType,
            name = name,
            isDm = info.isDm,
            isSpace = info.isSpace,
            heroes = info.heroes.map { AvatarData(it.userId.value, it.displayName, it.avatarUrl, AvatarSize.UserListItem) }.toImmutableList(),
            inviterName = info.inviter?.getBestName(),
        )
    }
}
