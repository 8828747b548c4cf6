package io.element.android.features.ftue.impl.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * Changes the chat account's password on the homeserver; a refused change fails with the
 * [TeamChatPasswordChangeException] that tells why.
 */
open class TeamChatPasswordChanger(
    private val client: RustMatrixClient,
) {
    open suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit> =
        client.changeAccountPassword(currentPassword, newPassword).recoverCatching { error ->
            val message = error.message.orEmpty()
            throw when (message.substringBefore(':')) {
                "M_FORBIDDEN" -> `TeamChatPasswordChangeException$WrongCurrentPassword`()
                "M_WEAK_PASSWORD", "M_PASSWORD_TOO_SHORT" -> `TeamChatPasswordChangeException$TooShort`(message)
                else -> `TeamChatPasswordChangeException$Rejected`(message)
            }
        }

    /** The session's changer is the one its account setup holds (the setup is built with it), so the screens share it. */
    class MetroFactory(@JvmField val accountSetup: Provider<*>) : Factory<TeamChatPasswordChanger> {
        override fun invoke(): TeamChatPasswordChanger = (accountSetup() as TeamChatAccountSetup).passwordChanger
    }
}
