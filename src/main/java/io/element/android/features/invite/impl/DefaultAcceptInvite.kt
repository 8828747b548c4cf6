package io.element.android.features.invite.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.invite.api.SeenInvitesStore
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager

/**
 * Accepts the invite to [RoomId]: joins the room, removes the invite's notifications and forgets it was seen.
 * The result is the joined room's id.
 */
class DefaultAcceptInvite(
    private val client: RustMatrixClient,
    private val notificationDrawerManager: DefaultNotificationDrawerManager,
    private val seenInvitesStore: SeenInvitesStore,
) {
    suspend operator fun invoke(roomId: RoomId): Result<RoomId> = client.joinRoom(roomId).map {
        notificationDrawerManager.clearMessagesForRoom(client.sessionId, roomId)
        seenInvitesStore.markAsUnSeen(roomId)
        roomId
    }

    /**
     * The graph passes the join-room action (joinroom's DefaultJoinRoom) second; the provider is kept and the accept
     * joins through the client.
     */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        @JvmField val joinRoom: Provider<*>,
        private val notificationDrawerManager: Provider<out DefaultNotificationDrawerManager>,
        private val seenInvitesStore: Provider<out SeenInvitesStore>,
    ) : Factory<DefaultAcceptInvite> {
        override fun invoke(): DefaultAcceptInvite = newInstance(client.invoke(), notificationDrawerManager.invoke(), seenInvitesStore.invoke())

        companion object {
            fun create(
                client: Provider<out RustMatrixClient>,
                joinRoom: Provider<*>,
                notificationDrawerManager: Provider<out DefaultNotificationDrawerManager>,
                seenInvitesStore: Provider<out SeenInvitesStore>,
            ) = MetroFactory(client, joinRoom, notificationDrawerManager, seenInvitesStore)

            fun newInstance(
                client: RustMatrixClient,
                notificationDrawerManager: DefaultNotificationDrawerManager,
                seenInvitesStore: SeenInvitesStore,
            ) = DefaultAcceptInvite(client, notificationDrawerManager, seenInvitesStore)
        }
    }
}
