package io.element.android.features.preferences.impl.teamchat.invites

import io.element.android.libraries.teamchat.TeamChatInviteCode
import io.element.android.libraries.teamchat.TeamChatInviterCodes

/** The org's invite roster as the admin sees it (`admin/invites`): every inviter with the codes they made. */
data class TeamChatDrStatus(
    val inviters: List<TeamChatInviterCodes>,
) {
    /** One row of the admin's invite list; a null [inviter] is the server itself. */
    data class Inviter(
        val inviter: String?,
        val codes: List<TeamChatInviteCode>,
    )
}

/** The inviter's row as the admin's list shows it. */
@Suppress("UNCHECKED_CAST")
fun TeamChatInviterCodes.toInviter() = TeamChatDrStatus.Inviter(inviter, codes as List<TeamChatInviteCode>)
