package io.element.android.features.preferences.impl.teamchat.invites

import io.element.android.libraries.teamchat.TeamChatInviteCodeDto
import kotlinx.serialization.Serializable

/** The org's invite roster as the admin sees it (`admin/invites`): every inviter with the codes they made. */
@Serializable
data class TeamChatDrStatus(
    val inviters: List<InviterDto> = emptyList(),
) {
    /** One inviter as the server sends it; a null [inviter] is the server itself. */
    @Serializable
    data class InviterDto(
        val inviter: String? = null,
        val codes: List<TeamChatInviteCodeDto> = emptyList(),
    ) {
        fun toInviter() = Inviter(inviter, codes)
    }

    /** One row of the admin's invite list. */
    data class Inviter(
        val inviter: String?,
        val codes: List<TeamChatInviteCodeDto>,
    )
}
