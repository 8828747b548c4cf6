/*
 * Carries one decoded gateway frame; any field missing from the JSON becomes null.
 */
package io.element.android.libraries.pushproviders.teamchat

import kotlinx.serialization.Serializable

@Serializable
data class TeamChatPushFrame(
    val id: String? = null,
    val event: String? = null,
    val message: String? = null,
)
