/*
 * Holds the active disguise kind, a kind awaiting confirmation (null when none), and the event
 * callback.
 */
package io.element.android.features.preferences.impl.teamchat.disguise

import io.element.android.libraries.teamchat.TeamChatDisguise

data class TeamChatDisguiseState(
    val current: TeamChatDisguise.Kind,
    @JvmField val toConfirm: TeamChatDisguise.Kind?,
    @JvmField val eventSink: (TeamChatDisguiseEvent) -> Unit,
)
