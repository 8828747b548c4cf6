package io.element.android.features.teamchatupdate.impl

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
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
}
