/*
 * Runs as a WorkManager coroutine job that reads a session id from its input data, passes it to
 * the runner and turns the runner's outcome into a WorkManager result. A Retry outcome or an
 * unexpected exception asks WorkManager to retry while the attempt count is below MAX_ATTEMPTS,
 * and is then reported as success so the job stops. A nested factory builds the worker from
 * providers.
 */
package io.element.android.features.teamchatoutbox.impl

import androidx.work.ListenableWorker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import dev.zacsweers.metro.Provider
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.element.android.libraries.matrix.api.core.SessionId
import java.util.concurrent.CancellationException
import timber.log.Timber

// Below this many run attempts a failed or incomplete run is retried.
private const val MAX_ATTEMPTS = 20

/**
 * Delivers the scheduled messages that have come due.
 */
class TeamChatScheduledMessagesWorker(
    params: WorkerParameters,
    appContext: Context,
    private val runner: TeamChatScheduledMessagesRunner,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val attempt = runAttemptCount
        // Without a "session_id" string the job fails at once and is not retried.
        val accountPayload = inputData.getString("session_id")?.let { SessionId(it) } ?: return Result.failure()
        return try {
            when (runner.run(accountPayload)) {
                TeamChatScheduledMessagesRunner.Outcome.Done -> Result.success()
                // With runAttemptCount 19 this retries; at 20 it reports success and gives up.
                TeamChatScheduledMessagesRunner.Outcome.Retry ->
                    if (attempt < MAX_ATTEMPTS) Result.retry() else Result.success()
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not caught by the Exception branch and turned into a
            // retry.
            throw e
        } catch (e: Exception) {
            Timber.w(e, "TeamChat: could not send the scheduled messages")
            if (attempt < MAX_ATTEMPTS) Result.retry() else Result.success()
        }
    }

    /** Builds the worker for the graph's worker factory ([TeamChatUpdateWorker.Factory.Impl] calls [create]). */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val runner: Provider<out TeamChatScheduledMessagesRunner>,
    ) : TeamChatUpdateWorker.Factory {
        /**
         * The context and runner are resolved through their providers each time a worker is
         * created.
         */
        override fun create(params: WorkerParameters): ListenableWorker = TeamChatScheduledMessagesWorker(params, context.invoke(), runner.invoke())
    }
}
