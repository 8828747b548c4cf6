package io.element.android.features.preferences.impl.teamchat.admin.org

import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner

/** Welcome auto-DM last-run activity. */
data class TeamChatWelcomeActivity(
    val sent: List<TeamChatWelcomeRunner.SentToday>?, // null until loaded
    val sentError: Boolean,
    val waitingCount: Int?, // null until computed
    val report: TeamChatWelcomeRunner.Report,
)
