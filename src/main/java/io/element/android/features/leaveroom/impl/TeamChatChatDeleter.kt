package io.element.android.features.leaveroom.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembersState
import io.element.android.libraries.matrix.api.room.StateEventType
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import kotlin.io.use
import kotlin.use
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Deletes a whole chat. Delete-for-everyone sends a deletion message, sets the
 * shortest disappearing time (30 s), removes every other active member, leaves
 * the room and forgets it. Delete-for-me only marks the chat locally as deleted
 * and marks it as read.
 */
class TeamChatChatDeleter(
    private val client: RustMatrixClient,
    private val deletedChats: DefaultTeamChatDeletedChats,
    private val disappearingMessages: TeamChatDisappearingMessages,
    private val hiddenMessages: DefaultTeamChatHiddenMessages,
    private val notificationConversationService: DefaultNotificationConversationService,
) {
    /** Metro's factory: the graph passes the client, the deleted chats, the disappearing messages, the hidden messages and the conversation notifications. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val deletedChats: Provider<out DefaultTeamChatDeletedChats>,
        private val disappearingMessages: Provider<out TeamChatDisappearingMessages>,
        private val hiddenMessages: Provider<out DefaultTeamChatHiddenMessages>,
        private val notificationConversationService: Provider<out DefaultNotificationConversationService>,
    ) : Factory<TeamChatChatDeleter> {
        override fun invoke(): TeamChatChatDeleter =
            TeamChatChatDeleter(client(), deletedChats(), disappearingMessages(), hiddenMessages(), notificationConversationService())
    }

    /**
     * A DM may always be deleted for everyone; a group only by a creator or admin
     * who can also remove members and send state events.
     */
    suspend fun canDeleteForEveryone(room: BaseRoom): Boolean {
        val info = room.roomInfoFlow.value
        if (info.isDm) return true
        val sessionId = room.sessionId
        // Privileged creators skip the power level check but still need both permissions below.
        val isOwner = info.privilegedCreatorRole && info.creators.contains(sessionId)
        if (!isOwner) {
            // A room without power levels counts as level 0, which is below admin.
            val power = info.roomPowerLevels?.powerLevelOf(sessionId) ?: 0L
            if (power < RoomMember.Role.Admin.powerLevel) return false
        }
        // If permissions cannot be loaded, this yields false rather than throwing.
        return room.roomPermissions().getOrNull()?.use {
            it.inner.canOwnUserKick() && it.canOwnUserSendState(StateEventType.Custom())
        } == true
    }

    suspend fun deleteForEveryone(roomId: String): Result<Unit> = runCatching {
        val room = client.getJoinedRoom(RoomId(roomId)) ?: error("Chat $roomId not found")
        room.use {
            // The deletion message goes out first, then the chat is dissolved.
            room.sendRaw(
                "m.room.message",
                "{\"msgtype\":\"app.teamchat.chat_deleted\",\"body\":\"This chat was deleted.\"}",
            )
                .onFailure { Timber.w(it, "TeamChat: could not send the chat deletion message") }
            // The message, lifetime and removals all happen before leaving, because after leaving
            // this account can no longer send to the room.
            disappearingMessages.setLifetime(client.sessionId.value, RoomId(roomId), 30_000L)
                .onFailure { Timber.w(it, "TeamChat: could not set the shortest disappearing time on the deleted chat") }
            room.baseRoom.updateMembers()
            // Waits at most 20 s for a ready member list. On timeout nobody is removed, but the
            // chat is still left.
            val membersState: RoomMembersState? = withTimeoutOrNull(MEMBERS_TIMEOUT) {
                room.baseRoom.membersStateFlow.first { it.isReady() }
            }
            // Remove every other active member.
            membersState?.roomMembers().orEmpty()
                .filter { it.userId != client.sessionId && it.membership.isActive() }
                .forEach { member ->
                    room.kickUser(member.userId, null).onFailure {
                        Timber.w(it, "TeamChat: could not remove a member of the deleted chat")
                    }
                }
            // Only a failed leave fails the result. Send, lifetime and removal failures above are
            // just logged, so the chat can end up left with members still in it.
            room.baseRoom.leave().getOrThrow()
        }
        // The joined handle is closed by now, so the left room is looked up again. If it is
        // absent, forgetting is skipped.
        client.getRoom(RoomId(roomId))?.use { left ->
            // Forget the room that was just left.
            left.forget().onFailure { Timber.w(it, "TeamChat: could not forget the deleted chat") }
        }
        // This runs only after a successful leave.
        hiddenMessages.forget(client.sessionId, RoomId(roomId))
        notificationConversationService.onLeftRoom(client.sessionId, RoomId(roomId))
    }

    suspend fun deleteForMe(roomId: String): Result<Unit> = runCatching {
        deletedChats.deleteForMe(client.sessionId.value, RoomId(roomId))
        // The local mark is kept even if the room is unknown or marking as read fails.
        client.getRoom(RoomId(roomId))?.use { room ->
            room.markAsRead(ReceiptType.READ).onFailure {
                Timber.w(it, "TeamChat: could not mark the deleted chat as read")
            }
        }
        notificationConversationService.onLeftRoom(client.sessionId, RoomId(roomId))
    }

    private companion object {
        val MEMBERS_TIMEOUT: Duration = 20.toDuration(DurationUnit.SECONDS)
    }
}
