package io.element.android.features.call.impl.ui

/**
 * The call screen: the call web app's address (null until computed), the web view's user agent,
 * how far the call got, why it ended unjoined (null while it goes on) and the [attempt] the web
 * view loads (a new one reloads the page).
 */
data class CallScreenState(
    val url: String?,
    val userAgent: String,
    val phase: TeamChatCallPhase,
    val end: TeamChatCallEnd?,
    val attempt: Int,
    val eventSink: (CallScreenEvent) -> Unit,
)
