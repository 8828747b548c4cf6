/*
 * Connects update state and update checks to the app. availableUpdate, requiredUpdate and
 * awaitRequiredUpdate only read state held by the available-update store. checkForUpdateNow shows
 * a toast and then launches the checker in the app-wide coroutine scope. Background checks go
 * through WorkManager: scheduleUpdateChecks enqueues a six-hourly periodic job plus a one-time job
 * ten seconds later, and scheduleOneTimeCheck enqueues a one-time job with no delay. Both one-time
 * paths share one unique work name, so at most one of them is pending at a time. MetroFactory
 * builds the class from providers.
 */
package io.element.android.features.teamchatupdate.impl

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.impl.WorkManagerImpl
import app.teamchat.android.R
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.di.annotations.AppCoroutineScope
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Default [TeamChatUpdater]. Exposes the known available and required updates,
 * runs manual update checks and schedules background checks with WorkManager.
 */
@ContributesBinding(AppScope::class)
class DefaultTeamChatUpdater(
    @ApplicationContext private val context: Context,
    @AppCoroutineScope val appCoroutineScope: CoroutineScope,
    private val checker: TeamChatUpdateChecker,
    private val notifier: TeamChatUpdateNotifier,
    val appForegroundStateService: DefaultAppForegroundStateService,
    private val availableUpdateStore: TeamChatAvailableUpdateStore,
    val dispatchers: CoroutineDispatchers,
) : TeamChatUpdater {

    /**
     * Both flows are the store's own flows passed straight through, so this class keeps no
     * separate copy of the update state.
     */
    override val availableUpdate: StateFlow<TeamChatAvailableUpdate?> = availableUpdateStore.availableUpdate
    override val requiredUpdate: StateFlow<TeamChatAvailableUpdate?> = availableUpdateStore.requiredUpdate

    val isWatchingAppUsage = AtomicBoolean(false)

    override suspend fun awaitRequiredUpdate(): TeamChatAvailableUpdate? {
        // Suspends until the store reports it has loaded, so the value read next comes from loaded
        // state rather than whatever the flow held before loading.
        availableUpdateStore.awaitLoaded()
        return requiredUpdate.value
    }

    override fun checkForUpdateNow() {
        // The toast is shown on the calling thread before the check is launched, and the method
        // returns without waiting for the check.
        notifier.showToast(context.getString(R.string.teamchat_update_checking))
        // Launching in the application scope lets the check continue after the caller's own scope
        // ends.
        appCoroutineScope.launch {
            // Calls the checker directly, not through WorkManager, so this check ignores the
            // network constraint and the unique-work rules below.
            checker.checkForUpdate(true, 8.toDuration(DurationUnit.MINUTES))
        }
    }

    // ---- Background scheduling (WorkManager) ----

    private val constraints = Constraints(requiredNetworkType = NetworkType.CONNECTED)

    companion object {
        private const val UNIQUE_PERIODIC = "teamchat_update_periodic"
        private const val UNIQUE_ONCE = "teamchat_update_now"
        // Six hours is above WorkManager's fifteen-minute minimum for periodic work, so this
        // interval is used as given.
        private const val PERIODIC_INTERVAL_HOURS = 6L
        private const val FIRST_CHECK_DELAY_SECONDS = 10L
    }

    /** Schedules the periodic check and a first one-time check shortly after. */
    fun scheduleUpdateChecks() {
        // The WorkManager lookup and enqueueing run on the IO dispatcher rather than on the
        // calling thread.
        appCoroutineScope.launch(dispatchers.io) {
            val workManager = WorkManagerImpl.getInstance(context)

            val periodicBuilder = PeriodicWorkRequestBuilder<TeamChatUpdateWorker>(
                PERIODIC_INTERVAL_HOURS, TimeUnit.HOURS
            ).setConstraints(constraints)
            // With UPDATE, an existing periodic job of this name is updated with the new spec
            // instead of being cancelled and enqueued again, so calling this more than once still
            // leaves only one periodic job.
            workManager.enqueueUniquePeriodicWork(
                UNIQUE_PERIODIC,
                ExistingPeriodicWorkPolicy.UPDATE,
                periodicBuilder.build()
            )

            // Adds a one-time check ten seconds after scheduling, so a first check comes soon
            // rather than only at the first periodic run.
            enqueueOneTimeCheck(workManager, FIRST_CHECK_DELAY_SECONDS)
        }
    }

    /** Enqueues a one-time check without delay. */
    fun scheduleOneTimeCheck() {
        appCoroutineScope.launch(dispatchers.io) {
            val workManager = WorkManagerImpl.getInstance(context)
            // The delay is zero, but because of KEEP, if the ten-second first check is still
            // pending, this request is dropped and that pending check runs instead.
            enqueueOneTimeCheck(workManager, 0)
        }
    }

    /** Enqueues a one-time check after [delaySeconds]; an already pending one is kept. */
    fun enqueueOneTimeCheck(wm: WorkManagerImpl, delaySeconds: Long) {
        // Uses the same connected-network constraint as the periodic job, so the check waits until
        // a connection exists.
        val request = OneTimeWorkRequestBuilder<TeamChatUpdateWorker>()
            .setConstraints(constraints)
            .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
            .build()
        // KEEP with the shared name means a second call while a one-time check is pending changes
        // nothing, not even its delay.
        wm.enqueueUniqueWork(UNIQUE_ONCE, ExistingWorkPolicy.KEEP, request)
    }

    /**
     * Each invoke() resolves every provider again and passes the results to newInstance in
     * constructor order.
     */
    class MetroFactory(
        private val context: Provider<Context>,
        private val appCoroutineScope: Provider<CoroutineScope>,
        private val checker: Provider<TeamChatUpdateChecker>,
        private val notifier: Provider<TeamChatUpdateNotifier>,
        private val appForegroundStateService: Provider<DefaultAppForegroundStateService>,
        private val availableUpdateStore: Provider<TeamChatAvailableUpdateStore>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<DefaultTeamChatUpdater> {
        override fun invoke(): DefaultTeamChatUpdater = newInstance(
            context.invoke(),
            appCoroutineScope.invoke(),
            checker.invoke(),
            notifier.invoke(),
            appForegroundStateService.invoke(),
            availableUpdateStore.invoke(),
            dispatchers.invoke(),
        )

        companion object {
            fun create(
                context: Provider<Context>,
                appCoroutineScope: Provider<CoroutineScope>,
                checker: Provider<TeamChatUpdateChecker>,
                notifier: Provider<TeamChatUpdateNotifier>,
                appForegroundStateService: Provider<DefaultAppForegroundStateService>,
                availableUpdateStore: Provider<TeamChatAvailableUpdateStore>,
                dispatchers: Provider<CoroutineDispatchers>,
            ) = MetroFactory(context, appCoroutineScope, checker, notifier, appForegroundStateService, availableUpdateStore, dispatchers)

            fun newInstance(
                context: Context,
                appCoroutineScope: CoroutineScope,
                checker: TeamChatUpdateChecker,
                notifier: TeamChatUpdateNotifier,
                appForegroundStateService: DefaultAppForegroundStateService,
                availableUpdateStore: TeamChatAvailableUpdateStore,
                dispatchers: CoroutineDispatchers,
            ) = DefaultTeamChatUpdater(context, appCoroutineScope, checker, notifier, appForegroundStateService, availableUpdateStore, dispatchers)
        }
    }
}
