package io.element.android.features.preferences.impl.teamchat.services

/**
 * The texts shown for a TeamChat order.
 */
internal data class TeamChatOrderTexts(
    val title: String,
    val request: String,
    val askDescription: String,
    val askLabel: String,
)
