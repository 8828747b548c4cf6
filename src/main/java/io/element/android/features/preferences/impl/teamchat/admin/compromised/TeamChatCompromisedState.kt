/*
 * A snapshot built on every composition. noticeProgress is null when this session has no
 * secured-account notice job, and eventSink routes events back to the presenter.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised

import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastProgress

data class TeamChatCompromisedState(
    val userId: String,
    val name: String,
    val notice: String,
    val includeGroups: Boolean,
    val step: TeamChatCompromisedStep,
    val noticeProgress: TeamChatBroadcastProgress?,
    @JvmField val eventSink: (TeamChatCompromisedEvent) -> Unit,
)
