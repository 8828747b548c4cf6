package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatAdminPhotoSender
import io.element.android.libraries.matrix.api.core.UserId

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Owner of the teamchat broadcast engine; sends run in the app scope. The
 * dialog observes only [progress], and at most one broadcast runs at a time.
 */
class TeamChatBroadcastRunner(
    private val appScope: CoroutineScope,
    val store: FileTeamChatBroadcastStore,
    messenger: DefaultTeamChatDirectMessenger,
) {
    private val engine = TeamChatBroadcastEngine(store, messenger)

    /**
     * Held for the whole engine run, so a send started right after a stop waits until the
     * cancelled run has released it.
     */
    private val mutex = Mutex()
    private val mutableProgress = MutableStateFlow<Map<UserId, TeamChatBroadcastProgress>>(emptyMap())
    val progress = mutableProgress.asStateFlow()

    // The single active send; only one broadcast runs at a time.
    private var running: Job? = null
    // The org whose broadcast [running] belongs to.
    private var runningOrgId: UserId? = null
    @Synchronized
    fun start(orgId: UserId, newJob: TeamChatBroadcastJob?, membershipObserver: TeamChatAdminPhotoSender?): Boolean {
        if (running?.isActive == true) {
            // Only one broadcast runs at a time: a re-attach (no new job) is a
            // no-op success, while a new job is refused.
            return newJob == null
        }
        // A null newJob resumes whatever job is already persisted for this org; only a non-null
        // one writes to the store.
        if (newJob != null) {
            val existing = store.load(orgId)
            if (existing != null && !existing.isFinished) {
                // An unfinished broadcast already exists for this org; refuse
                // rather than overwrite it.
                return false
            }
            // Delete the previous job's staged photo before it's overwritten
            // (a no-photo job has no path, so nothing is orphaned in that case).
            existing?.photoPath?.takeIf { it != newJob.photoPath }?.let {
                // Failure to delete the old photo is ignored so it never blocks saving the new
                // job.
                runCatching { File(it).delete() }
            }
            store.save(orgId, newJob)
        }
        // Returns false when there is neither a new job nor a stored one, so there is nothing to
        // run.
        val job = store.load(orgId) ?: return false
        publish(orgId, TeamChatBroadcastProgress(job, isRunning = true, stoppedOffline = false))
        // The launch is stored under the same monitor as the isActive check, so two concurrent
        // start calls cannot both launch.
        runningOrgId = orgId
        running = appScope.launch {
            mutex.withLock {
                try {
                    val result = engine.run(
                        orgId = orgId,
                        membershipObserver = membershipObserver,
                        onProgress = { current -> publish(orgId, TeamChatBroadcastProgress(current, isRunning = true, stoppedOffline = false)) },
                    )
                    // A pause-for-offline result leaves a resumable job, not a
                    // terminal one — surface that distinctly from a real finish.
                    val stoppedOffline = result == StopReason.Offline
                    // Reloads from the store, so the final progress reflects the counters the
                    // engine persisted, not the last callback value.
                    publish(orgId, TeamChatBroadcastProgress(store.load(orgId), isRunning = false, stoppedOffline = stoppedOffline))
                } finally {
                    // Release the foreground-service claim whether the send
                    // finished, paused, or errored.
                    engine.endForegroundService()
                }
            }
        }
        return true
    }

    @Synchronized
    fun stop(orgId: UserId) {
        // Cancels the active broadcast only when it belongs to orgId; only orgId's entry is
        // republished.
        if (runningOrgId == orgId) {
            running?.cancel()
            running = null
        }
        publish(orgId, TeamChatBroadcastProgress(store.load(orgId), isRunning = false, stoppedOffline = false))
    }

    /** Sends again to those [orgId]'s finished broadcast failed to reach; none when it has no failures. */
    fun retryFailed(orgId: UserId, photoSending: TeamChatAdminPhotoSender?) {
        store.load(orgId)?.takeIf { it.isFinished && it.failedCount > 0 }?.let { job -> start(orgId, job.copy(failed = emptySet()), photoSending) }
    }

    fun publish(orgId: UserId, progress: TeamChatBroadcastProgress) {
        // Atomic update of the whole map; each call replaces only this org's entry and keeps the
        // others.
        mutableProgress.update { it + (orgId to progress) }
    }

    class MetroFactory(
        private val appScope: Provider<out CoroutineScope>,
        private val store: Provider<out FileTeamChatBroadcastStore>,
        private val messenger: Provider<out DefaultTeamChatDirectMessenger>,
    ) : Factory<TeamChatBroadcastRunner> {
        override fun invoke(): TeamChatBroadcastRunner = TeamChatBroadcastRunner(appScope.invoke(), store.invoke(), messenger.invoke())
    }
}
