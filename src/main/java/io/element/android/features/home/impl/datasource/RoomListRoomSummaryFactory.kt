package io.element.android.features.home.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.eventformatter.impl.DefaultRoomLatestEventFormatter
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.getBestName
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.libraries.teamchat.TeamChatNicknameRules
import io.element.android.libraries.teamchat.TeamChatNicknames
import kotlinx.collections.immutable.toImmutableList

/**
 * Builds the room list's rows from the rooms the session knows: a direct chat without a name of its own is called by
 * the nickname the user gave its other member, and a room with disappearing messages carries its lifetime. The date
 * and latest-event formatters are the graph's, for the row's time and preview line.
 */
class RoomListRoomSummaryFactory(
    private val dateFormatter: DefaultDateFormatter,
    private val latestEventFormatter: DefaultRoomLatestEventFormatter,
    private val disappearingMessages: TeamChatDisappearingMessages,
    private val nicknames: TeamChatNicknames,
) {
    /** A room the user is invited to gets an invite row; [latestEvent] gives the row its time and preview line. */
    fun create(info: RoomInfo, latestEvent: RoomSummary.LatestEvent? = null): RoomListRoomSummary {
        val displayType = if (info.currentUserMembership == CurrentUserMembership.INVITED) RoomSummaryDisplayType.INVITE else RoomSummaryDisplayType.ROOM
        val hero = info.heroes.singleOrNull()?.userId?.value
        val name = TeamChatNicknameRules.roomName_ORaW_ko(info.name, info.isDm, info.rawName, hero, nicknames.nicknames.value.mapKeys { it.key.value })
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
            autoDeleteLifetime = disappearingMessages.lifetimes.value[info.id.value],
            hasNewContent = info.numUnreadMessages > 0 || info.isMarkedUnread,
            userDefinedNotificationMode = info.userDefinedNotificationMode,
            timestamp = latestEvent?.let { dateFormatter.format(it.timestamp, DateFormatterMode.TimeOrDate, useRelative = true) },
            latestEvent = latestEvent?.let { preview(it, info.isDm) },
        )
    }

    /**
     * A message's text, after its sender's name (their nickname, if the user gave one) outside a direct chat; null for
     * an event the line does not tell.
     */
    private fun preview(event: RoomSummary.LatestEvent, isDm: Boolean): String? {
        val body = event.body?.takeIf { event.type == "m.room.message" } ?: return null
        if (isDm) return body
        return (nicknames.nicknames.value[event.senderId] ?: event.senderDisplayName ?: event.senderId.value) + ": " + body
    }

    class MetroFactory(
        @JvmField val dateFormatter: Provider<*>,
        @JvmField val latestEventFormatter: Provider<*>,
        @JvmField val disappearingMessages: Provider<*>,
        @JvmField val nicknames: Provider<*>,
    ) : Factory<RoomListRoomSummaryFactory> {
        override fun invoke(): RoomListRoomSummaryFactory = RoomListRoomSummaryFactory(
            dateFormatter() as DefaultDateFormatter,
            latestEventFormatter() as DefaultRoomLatestEventFormatter,
            disappearingMessages() as TeamChatDisappearingMessages,
            nicknames() as TeamChatNicknames,
        )
    }
}
