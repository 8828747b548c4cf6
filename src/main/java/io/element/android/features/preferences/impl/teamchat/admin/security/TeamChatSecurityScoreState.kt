package io.element.android.features.preferences.impl.teamchat.admin.security

import io.element.android.libraries.teamchat.TeamChatSecurityReport
import io.element.android.libraries.teamchat.TeamChatSecurityRow

/**
 * State of the security score admin page.
 */
sealed interface TeamChatSecurityScoreState {
    /** Stateless loading state; any Loading object equals INSTANCE. */
    data object Loading : TeamChatSecurityScoreState

    /** Stateless state; any NotAvailable object equals INSTANCE, so a fixed hash is enough. */
    data object NotAvailable : TeamChatSecurityScoreState

    /**
     * Error state holding the retry action; compared by reference, so two Error states are equal only
     * when they share the same retry instance.
     */
    data class Error(val retry: () -> Unit) : TeamChatSecurityScoreState

    /** Loaded state; equal only when the list contents match and the version codes match. */
    data class Loaded(val rows: List<TeamChatSecurityRow>, val adminVersionCode: Long) : TeamChatSecurityScoreState {
        constructor(report: TeamChatSecurityReport) : this(report.rows, report.adminVersionCode)
    }
}
