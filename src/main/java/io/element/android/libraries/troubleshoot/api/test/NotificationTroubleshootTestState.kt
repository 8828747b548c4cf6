package io.element.android.libraries.troubleshoot.api.test

/** What a troubleshooting test shows: its name, what it checks and how it went. */
data class NotificationTroubleshootTestState(
    val name: String,
    val description: String,
    val status: Status,
) {
    sealed interface Status {
        data object Idle : Status
        data object InProgress : Status

        /** The test waits for the user to do something (tap its notification). */
        data object WaitingForUser : Status
        data object Success : Status

        /** The check failed; a critical failure means notifications can't work. */
        data class Failure(val isCritical: Boolean = true, val hasQuickFix: Boolean = false) : Status
    }
}
