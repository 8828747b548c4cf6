package io.element.android.features.rageshake.impl.crash

import io.element.android.features.rageshake.impl.teamchat.TeamChatAppInfo
import io.element.android.features.rageshake.impl.teamchat.TeamChatLogBuffer
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReport
import io.element.android.libraries.architecture.TeamChatScreenTrail
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import kotlinx.coroutines.runBlocking

/**
 * The process's default uncaught exception handler: saves the crash record (scrubbed stack trace,
 * recent screens and log lines) in [crashDataStore] so the next start can report it, then hands
 * the crash on to the handler it replaced.
 */
class VectorUncaughtExceptionHandler(
    private val crashDataStore: PreferencesCrashDataStore,
    private val appInfo: TeamChatAppInfo?,
) : Thread.UncaughtExceptionHandler {
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching {
            val record = TeamChatProblemReport.crashRecord(
                thread = thread,
                exception = throwable,
                timestamp = System.currentTimeMillis(),
                appInfo = appInfo,
                screenTrail = TeamChatScreenTrail.snapshot(),
                consoleLog = ArrayList(TeamChatLogBuffer.instance.snapshot()),
                torEnabled = TeamChatNetworkPrivacy.isEnabled(),
            )
            // The process is about to die: the record must be on disk before the handler returns.
            runBlocking { crashDataStore.setCrashData(record) }
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
