package io.element.android.libraries.matrix.impl.tracing

import android.util.Log
import org.gallarel.rustcomponents.sdk.LogLevel
import org.gallarel.rustcomponents.sdk.logEvent
import timber.log.Timber

/** The lowest Android log priority the app's lines are handed to the SDK's tracing at; the platform initializer sets it. */
var minPriority: Int = Log.INFO

/**
 * Hands the app's log lines (Timber) to the SDK's tracing under the app's target, which writes them with its own to the
 * system log and the log files; in a debuggable build each line tells the file and line it was logged from.
 */
class RustTracingTree(
    private val isDebugBuild: Boolean,
) : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= minPriority

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val caller = if (isDebugBuild) {
            Throwable().stackTrace.firstOrNull { it.className != RustTracingTree::class.java.name && !it.className.startsWith("timber.log.") }
        } else {
            null
        }
        logEvent(
            file = caller?.fileName.orEmpty(),
            line = caller?.lineNumber?.takeIf { it >= 0 }?.toUInt(),
            level = when (priority) {
                Log.ERROR, Log.ASSERT -> LogLevel.ERROR
                Log.WARN -> LogLevel.WARN
                Log.INFO -> LogLevel.INFO
                Log.DEBUG -> LogLevel.DEBUG
                else -> LogLevel.TRACE
            },
            target = TARGET,
            message = if (tag != null) "[$tag] $message" else message,
        )
    }

    private companion object {
        // The app's own target, which the platform initializer names among the SDK's extra targets.
        const val TARGET = "elementx"
    }
}
