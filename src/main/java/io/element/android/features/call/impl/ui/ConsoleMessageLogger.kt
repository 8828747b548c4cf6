package io.element.android.features.call.impl.ui

import android.webkit.ConsoleMessage
import timber.log.Timber

/**
 * Writes the call web app's console messages to the app's log (the DI graph gives it to [ElementCallActivity] as
 * `consoleMessageLogger`), at the level the page logged them, with where in the page they came from.
 */
class ConsoleMessageLogger {
    fun log(consoleMessage: ConsoleMessage) {
        val priority = when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.ERROR -> android.util.Log.ERROR
            ConsoleMessage.MessageLevel.WARNING -> android.util.Log.WARN
            ConsoleMessage.MessageLevel.DEBUG, ConsoleMessage.MessageLevel.TIP -> android.util.Log.DEBUG
            else -> android.util.Log.INFO
        }
        Timber.tag("CallWebApp").log(priority, "%s (%s:%d)", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber())
    }
}
