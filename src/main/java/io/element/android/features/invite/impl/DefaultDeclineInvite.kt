package io.element.android.features.invite.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.invite.api.SeenInvitesStore
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager

/**
 * Declines the invite to a room: the room is reported first when asked (with its reason), the invite left, then its
 * sender blocked when asked (added to the account's ignored users); its notifications go and it is no longer seen.
 * The result is the declined room's id.
 */
class DefaultDeclineInvite(
    private val client: RustMatrixClient,
    private val notificationDrawerManager: DefaultNotificationDrawerManager,
    private val seenInvitesStore: SeenInvitesStore,
) {
    suspend operator fun invoke(roomId: RoomId, blockUser: Boolean, reportRoom: Boolean, reportReason: String?): Result<RoomId> = runCatching {
        val room = client.getRoom(roomId) ?: error("The invite to $roomId is gone")
        room.use {
            val inviter = it.roomInfoFlow.value.inviter?.userId
            if (reportRoom) it.reportRoom(reportReason.orEmpty()).getOrThrow()
            it.leave().getOrThrow()
            if (blockUser && inviter != null) client.ignoreUser(inviter).getOrThrow()
        }
        notificationDrawerManager.clearMessagesForRoom(client.sessionId, roomId)
        seenInvitesStore.markAsUnSeen(roomId)
        roomId
    }

    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val notificationDrawerManager: Provider<out DefaultNotificationDrawerManager>,
        private val seenInvitesStore: Provider<out SeenInvitesStore>,
    ) : Factory<DefaultDeclineInvite> {
        override fun invoke(): DefaultDeclineInvite = newInstance(client.invoke(), notificationDrawerManager.invoke(), seenInvitesStore.invoke())

        companion object {
            fun create(
                client: Provider<out RustMatrixClient>,
                notificationDrawerManager: Provider<out DefaultNotificationDrawerManager>,
                seenInvitesStore: Provider<out SeenInvitesStore>,
            ) = MetroFactory(client, notificationDrawerManager, seenInvitesStore)

            fun newInstance(
                client: RustMatrixClient,
                notificationDrawerManager: DefaultNotificationDrawerManager,
                seenInvitesStore: SeenInvitesStore,
            ) = DefaultDeclineInvite(client, notificationDrawerManager, seenInvitesStore)
        }
    }
}
