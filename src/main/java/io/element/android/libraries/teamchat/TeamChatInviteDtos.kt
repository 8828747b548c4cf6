package io.element.android.libraries.teamchat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An invite code as the invites routes send it. */
@Serializable
data class TeamChatInviteCodeDto(
    val code: String,
    @SerialName("created_ts") val createdTs: Long? = null,
    @SerialName("expiry_ts") val expiryTs: Long? = null,
    val status: String,
    @SerialName("used_by") val usedBy: String? = null,
)

/** The answer of the admin's code list (`admin/invites`). */
@Serializable
data class InviteCodesResponse(
    val codes: List<TeamChatInviteCodeDto> = emptyList(),
)
