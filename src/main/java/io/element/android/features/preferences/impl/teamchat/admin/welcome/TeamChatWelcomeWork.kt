package io.element.android.features.preferences.impl.teamchat.admin.welcome

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import io.element.android.libraries.matrix.api.core.SessionId
import java.util.concurrent.TimeUnit

/**
 * Schedules the admin account's periodic [TeamChatWelcomeWorker] (kept when already scheduled), which the org guard
 * asks for when it starts watching an admin account.
 */
fun scheduleTeamChatWelcomeWorker(context: Context, sessionId: SessionId) {
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        "teamchat_welcome_${sessionId.value}",
        ExistingPeriodicWorkPolicy.KEEP,
        PeriodicWorkRequestBuilder<TeamChatWelcomeWorker>(1, TimeUnit.HOURS)
            .setInputData(workDataOf("session_id" to sessionId.value))
            .build(),
    )
}
