package io.element.android.features.preferences.impl.teamchat.admin.welcome

import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import dev.zacsweers.metro.Provider
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import io.element.android.libraries.matrix.api.core.SessionId
import java.util.concurrent.CancellationException
import timber.log.Timber

/**
 * Worker that sends the TeamChat welcome messages for the session given in its input data,
 * through [TeamChatWelcomeRunner].
 */
@AssistedInject
class TeamChatWelcomeWorker(
    @Assisted params: WorkerParameters,
    @Assisted context: Context,
    private val runner: TeamChatWelcomeRunner,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Without a session id there is nothing to run, so the work fails at once and is not
        // retried.
        val sessionId = inputData.getString("session_id") ?: return Result.failure()

        Timber.i("TeamChat: welcome worker runs (attempt $runAttemptCount)")
        return try {
            runner.runIfDue(SessionId(sessionId), TeamChatWelcomeRunner.Trigger.Worker)
            Result.success()
        } catch (exception: CancellationException) {
            // CancellationException is rethrown so that a stopped worker is cancelled rather than
            // being reported as a success by the catch below.
            throw exception
        } catch (exception: Exception) {
            // A failed welcome run is only logged, the work itself still succeeds.
            Timber.w(exception, "TeamChat: the welcome messages could not be sent")
            // Returning success here means WorkManager never retries a failed run, so the next
            // attempt only comes from the next trigger.
            Result.success()
        }
    }

    /** Builds the worker for the graph's worker factory ([TeamChatUpdateWorker.Factory.Impl] calls [create]). */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val runner: Provider<out TeamChatWelcomeRunner>,
    ) : TeamChatUpdateWorker.Factory {
        override fun create(params: WorkerParameters): ListenableWorker = TeamChatWelcomeWorker(params, context.invoke(), runner.invoke())
    }
}
