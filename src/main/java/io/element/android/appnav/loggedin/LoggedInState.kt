package io.element.android.appnav.loggedin

data class LoggedInState(
    val showSyncSpinner: Boolean,
    val showVerificationPrompt: Boolean,
    val eventSink: (LoggedInEvent) -> Unit,
)

sealed interface LoggedInEvent {
    /** "Later" on the verification prompt: it stays away while this screen lives. */
    data object DismissVerificationPrompt : LoggedInEvent
}
