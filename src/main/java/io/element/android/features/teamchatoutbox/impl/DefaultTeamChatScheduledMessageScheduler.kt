package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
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
        // A new earliest time replaces the pending wake-up; a run under way is not cut off (it changes the store
        // itself while it sends, and a cut-off send would go out again): the new wake-up follows it.
        val workManager = WorkManager.getInstance(context)
        val running = workManager.getWorkInfosForUniqueWork(name).get().any { it.state == WorkInfo.State.RUNNING }
        workManager.enqueueUniqueWork(name, if (running) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.REPLACE, request)
    }

    override fun cancelFor(account: String) {
        WorkManager.getInstance(context).cancelUniqueWork(workName(account))
    }

    private fun workName(account: String) = "teamchat_scheduled_$account"
}
