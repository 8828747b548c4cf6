package io.element.android.features.messages.impl.crypto.sendfailure

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState

/**
 * Tells a message's failed send to verified users ([LocalEventSendState.Failed.VerifiedUser]) as the user reads it:
 * the first user named in the failure, by their display name in [room] (their id when they have none), or "you" for
 * the own devices. Any other send state is [VerifiedUserSendFailure.None].
 */
class VerifiedUserSendFailureFactory(
    private val room: BaseRoom,
) {
    suspend fun create(sendState: LocalEventSendState?): VerifiedUserSendFailure = when (sendState) {
        is LocalEventSendState.Failed.VerifiedUserHasUnsignedDevice -> {
            val userId = sendState.devices.keys.firstOrNull()
            when (userId) {
                null -> VerifiedUserSendFailure.None
                room.sessionId -> VerifiedUserSendFailure.UnsignedDeviceFromYou
                else -> VerifiedUserSendFailure.UnsignedDeviceFromOther(displayNameOf(userId))
            }
        }
        is LocalEventSendState.Failed.VerifiedUserChangedIdentity ->
            sendState.users.firstOrNull()?.let { VerifiedUserSendFailure.ChangedIdentity(displayNameOf(it)) } ?: VerifiedUserSendFailure.None
        else -> VerifiedUserSendFailure.None
    }

    private suspend fun displayNameOf(userId: UserId): String =
        room.getUpdatedMember(userId).getOrNull()?.displayName?.takeIf { it.isNotBlank() } ?: userId.value

    class MetroFactory(
        private val room: Provider<BaseRoom>,
    ) : Factory<VerifiedUserSendFailureFactory> {
        override fun invoke(): VerifiedUserSendFailureFactory = newInstance(room.invoke())

        companion object {
            fun newInstance(room: BaseRoom) = VerifiedUserSendFailureFactory(room)
        }
    }
}
