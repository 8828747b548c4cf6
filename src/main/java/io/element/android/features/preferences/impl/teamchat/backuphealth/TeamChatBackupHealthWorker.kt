package io.element.android.features.preferences.impl.teamchat.backuphealth

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import timber.log.Timber
import dev.zacsweers.metro.Provider
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker

/**
 * The background chat-backup health check. Each run it walks every signed-in account via the
 * [TeamChatBackupHealthChecker], which cancels the warning of a healthy account and shows the
 * warning of an account whose backup or recovery key is missing. This class only adds the
 * coroutine entry point and the result policy.
 */
class TeamChatBackupHealthWorker(
    params: WorkerParameters,
    context: Context,
    private val checker: TeamChatBackupHealthChecker,
) : CoroutineWorker(context, params) {

    /**
     * An exception counts as not settled, so thrown errors and UNKNOWN states both give
     * Result.retry and let WorkManager back off.
     */
    override suspend fun doWork(): Result {
        // A failed check is logged and retried, never rethrown; a still-settling state is retried too.
        return runCatching { checker.check(System.currentTimeMillis()) }
            .onFailure { Timber.w(it, "TeamChat: could not check the chat backup") }
            .getOrDefault(false)
            .let { settledAll ->
                if (settledAll) Result.success() else Result.retry()
            }
    }

    /** Metro's factory in the form the graph calls: WorkManager's parameters come at creation, the graph gives the rest. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val checker: Provider<out TeamChatBackupHealthChecker>,
    ) : TeamChatUpdateWorker.Factory {
        override fun create(params: WorkerParameters): TeamChatBackupHealthWorker = TeamChatBackupHealthWorker(params, context(), checker())
    }
}
