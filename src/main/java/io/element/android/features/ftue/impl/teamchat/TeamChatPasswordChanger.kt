package io.element.android.features.ftue.impl.teamchat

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
}
