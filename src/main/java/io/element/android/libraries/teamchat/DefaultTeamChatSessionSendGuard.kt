package io.element.android.libraries.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Checks a send in a chat of this session's client. Unless [blockReason] is
 * asked with strictFreshCheck, only the contacts whose verification is broken
 * are looked at for changed identities.
 */
class DefaultTeamChatSessionSendGuard(
    private val client: RustMatrixClient,
    private val sendGuard: DefaultTeamChatSendGuard,
    private val verifiedContacts: TeamChatVerifiedContacts,
) {
    suspend fun blockReason(chatId: RoomId, strictFreshCheck: Boolean): TeamChatSendBlock? {
        return sendGuard.blockReason(
            client = client,
            chatId = chatId,
            strictFreshCheck = strictFreshCheck,
            identityUnlocked = if (strictFreshCheck) null
            else verifiedContacts.states.value.filterValues { it is TeamChatVerifiedContacts.State.Broken }.keys,
        )
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val sendGuard: Provider<out DefaultTeamChatSendGuard>,
        private val verifiedContacts: Provider<out TeamChatVerifiedContacts>,
    ) : Factory<DefaultTeamChatSessionSendGuard> {
        override fun invoke(): DefaultTeamChatSessionSendGuard = DefaultTeamChatSessionSendGuard(client.invoke(), sendGuard.invoke(), verifiedContacts.invoke())
    }
}
