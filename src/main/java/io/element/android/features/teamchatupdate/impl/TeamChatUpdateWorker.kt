package io.element.android.features.teamchatupdate.impl

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import dev.zacsweers.metro.Provider
import kotlin.time.Duration.Companion.minutes

/** The background update check that [DefaultTeamChatUpdater] schedules. */
class TeamChatUpdateWorker(params: WorkerParameters, appContext: Context, private val checker: TeamChatUpdateChecker) :
    CoroutineWorker(appContext, params) {
    // Installs only once the app is unused, waiting at most as long as WorkManager lets a run last. A failed check
    // waits for the next scheduled one; the checker logs why.
    override suspend fun doWork(): Result = checker.checkForUpdate(isManualCheck = false, maxWaitBeforeInstall = MAX_WAIT)
        .let { Result.success() }

    private companion object {
        val MAX_WAIT = 8.minutes
    }

    /** Creates a worker from the parameters WorkManager gives; the graph supplies the rest. */
    fun interface Factory {
        fun create(params: WorkerParameters): ListenableWorker

        /**
         * Metro's assisted worker factory, one class for the graph's workers: [classId] 0 builds this worker from
         * its [MetroFactory]; any other worker's factory is a [Factory] of its own and builds its worker itself.
         */
        class Impl(private val classId: Int, private val delegateFactory: Any) : Factory {
            override fun create(params: WorkerParameters): ListenableWorker = when (classId) {
                0 -> (delegateFactory as MetroFactory).create(params)
                else -> (delegateFactory as Factory).create(params)
            }
        }
    }

    class MetroFactory(
        private val context: Provider<Context>,
        private val checker: Provider<TeamChatUpdateChecker>,
    ) {
        fun create(params: WorkerParameters): TeamChatUpdateWorker = newInstance(params, context(), checker())

        companion object {
            fun create(context: Provider<Context>, checker: Provider<TeamChatUpdateChecker>) = MetroFactory(context, checker)

            fun newInstance(params: WorkerParameters, appContext: Context, checker: TeamChatUpdateChecker) =
                TeamChatUpdateWorker(params, appContext, checker)
        }
    }
}
