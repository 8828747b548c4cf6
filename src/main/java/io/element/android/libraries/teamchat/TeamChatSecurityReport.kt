package io.element.android.libraries.teamchat

/**
 * The org's security overview as the admin's security screen shows it: one row per account, and the
 * version code of the admin's own app, which the members' app versions are measured against.
 */
data class TeamChatSecurityReport(
    val rows: List<TeamChatSecurityRow>,
    val adminVersionCode: Long,
)
