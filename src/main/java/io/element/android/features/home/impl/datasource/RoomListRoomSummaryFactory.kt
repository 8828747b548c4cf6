package io.element.android.features.home.impl.datasource

import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.getBestName
import kotlinx.collections.immutable.toImmutableList

/** Builds the room list's rows from the rooms the session knows. */
class RoomListRoomSummaryFactory {
    /** A room the user is invited to gets an invite row. */
    fun create(info: RoomInfo): RoomListRoomSummary {
        val displayType = if (info.currentUserMembership == CurrentUserMembership.INVITED) RoomSummaryDisplayType.INVITE else RoomSummaryDisplayType.ROOM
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
            isFavorite = info.isFavorite,
            hasNewContent = info.numUnreadMessages > 0 || info.isMarkedUnread,
            userDefinedNotificationMode = info.userDefinedNotificationMode,
        )
    }
}
