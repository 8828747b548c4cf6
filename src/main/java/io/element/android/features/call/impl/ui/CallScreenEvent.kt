package io.element.android.features.call.impl.ui

sealed interface CallScreenEvent {
    /** After a call that ended unjoined: load the call again. */
    data object CallAgain : CallScreenEvent

    /** Leave the call (the web app is told first when it is there) and close the screen. */
    data object Hangup : CallScreenEvent

    /** The loaded page's message channel: [post] sends a message to the web app. */
    data class SetupMessageChannel(val post: (String) -> Unit) : CallScreenEvent

    /** A message the web app sent. */
    data class OnWebMessage(val message: String) : CallScreenEvent
}
