/*
 * One titled group of order picker items, with a flag marking ask sections.
 */
package io.element.android.features.preferences.impl.teamchat.services

data class TeamChatServiceSection(
    val title: String,
    val items: List<TeamChatOrderPickerItem>,
    val isAsk: Boolean,
)
