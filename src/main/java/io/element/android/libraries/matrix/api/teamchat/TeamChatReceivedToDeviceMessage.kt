package io.element.android.libraries.matrix.api.teamchat

import io.element.android.libraries.matrix.api.core.UserId

/**
 * A message one of the account's devices received from another device.
 */
data class TeamChatReceivedToDeviceMessage(
    val eventType: String,
    val senderUserId: UserId,
    val senderDeviceId: String?,
    val isEncrypted: Boolean,
    val isSenderVerified: Boolean,
    val content: String,
)
