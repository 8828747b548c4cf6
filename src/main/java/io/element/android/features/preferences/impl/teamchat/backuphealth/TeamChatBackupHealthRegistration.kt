/*
 * Registers the daily backup health check with WorkManager under one fixed unique name.
 */
package io.element.android.features.preferences.impl.teamchat.backuphealth

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * The fixed name is what KEEP matches on: registering again leaves the already scheduled pass and
 * its timing untouched.
 */
private const val WORK_NAME = "teamchat_backup_health_check"

/**
 * Schedules the daily [TeamChatBackupHealthWorker] pass (kept when already scheduled), which
 * [TeamChatBackupHealthInitializer] registers at app start.
 */
fun registerTeamChatBackupHealthWorker(context: Context) {
    // The first run waits 20 seconds after enqueueing, then repeats daily.
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        WORK_NAME,
        ExistingPeriodicWorkPolicy.KEEP,
        PeriodicWorkRequestBuilder<TeamChatBackupHealthWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(20, TimeUnit.SECONDS) // TeamChatBackupHealthScheduler.SCHEDULE_DELAY
            .build(),
    )
}
