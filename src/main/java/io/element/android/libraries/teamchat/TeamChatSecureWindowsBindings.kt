package io.element.android.libraries.teamchat

/** What [TeamChatSecureWindowsInitializer] takes from the application's graph: the security level. */
interface TeamChatSecureWindowsBindings {
    fun teamChatSecurityLevel(): DefaultTeamChatSecurityLevel
}
