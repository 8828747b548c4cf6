package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import android.net.Uri
import androidx.core.content.ContextCompat
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatAdminPhotoSender
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatOutgoingPhoto
import io.element.android.libraries.matrix.api.core.UserId
import java.io.File

/**
 * Sends the org's stored broadcast job to each recipient still pending, one direct message each,
 * and keeps the job's counters in the store after every recipient, so a stopped run resumes where
 * it left off.
 */
class TeamChatBroadcastEngine(
    private val store: FileTeamChatBroadcastStore,
    private val messenger: DefaultTeamChatDirectMessenger,
) {
    /**
     * A recipient that can't be sent to yet stays pending and the run goes on; the run then ends
     * as [StopReason.Offline], leaving the job to resume, else as [StopReason.Finished].
     */
    suspend fun run(
        orgId: UserId,
        membershipObserver: TeamChatAdminPhotoSender?,
        onProgress: (TeamChatBroadcastJob) -> Unit,
    ): StopReason {
        var job = store.load(orgId) ?: return StopReason.Finished
        ContextCompat.startForegroundService(store.context, TeamChatBroadcastService.intent(store.context))
        val photo = job.photoPath?.let { TeamChatOutgoingPhoto(Uri.fromFile(File(it)), job.photoMimeType ?: "image/jpeg") }
        var retried = false
        for (recipient in job.pending) {
            when (messenger.send(orgId, UserId(recipient), job.text, photo, membershipObserver, false)) {
                TeamChatDirectMessenger.Outcome.Sent -> job = job.copy(sent = job.sent + recipient)
                is TeamChatDirectMessenger.Outcome.Failed -> job = job.copy(failed = job.failed + recipient)
                TeamChatDirectMessenger.Outcome.Retry -> retried = true
            }
            store.save(orgId, job)
            onProgress(job)
        }
        return if (retried) StopReason.Offline else StopReason.Finished
    }

    /** Releases the foreground service the run started. */
    fun endForegroundService() {
        store.context.stopService(TeamChatBroadcastService.intent(store.context))
    }
}
