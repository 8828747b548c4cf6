package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import io.element.android.libraries.matrix.api.core.UserId
import java.util.concurrent.TimeUnit

/**
 * Wakes the app through WorkManager: one unique work per account, named by its outbox key, runs
 * [TeamChatScheduledMessagesWorker] with the account's session id when the earliest message is due.
 */
class DefaultTeamChatScheduledMessageScheduler(private val context: Context) : TeamChatScheduledMessageScheduler {
    override fun scheduleAt(userId: UserId, sendAt: Long?) {
        val name = workName(userId.teamChatOutboxAccountKey())
        if (sendAt == null) {
            WorkManager.getInstance(context).cancelUniqueWork(name)
            return
        }
        val request = OneTimeWorkRequestBuilder<TeamChatScheduledMessagesWorker>()
            .setInitialDelay((sendAt - System.currentTimeMillis()).coerceAtLeast(0), TimeUnit.MILLISECONDS)
            .setInputData(workDataOf("session_id" to userId.value))
            .build()
        // A new earliest time replaces the pending wake-up.
        WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
    }

    override fun cancelFor(account: String) {
        WorkManager.getInstance(context).cancelUniqueWork(workName(account))
    }

    private fun workName(account: String) = "teamchat_scheduled_$account"
}
