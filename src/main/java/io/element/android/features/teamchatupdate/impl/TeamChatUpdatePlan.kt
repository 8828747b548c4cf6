package io.element.android.features.teamchatupdate.impl

/**
 * What one update check found: the update to offer (the newest, beta included when chosen), the
 * one an automatic check may apply (stable only), and the minimum version the stable file requires
 * above the installed one.
 */
class TeamChatUpdatePlan(
    val offered: TeamChatUpdateCandidate?,
    val automatic: TeamChatUpdateCandidate?,
    val requiredMinVersionCode: Long?,
)
