package io.element.android.features.lockscreen.impl.autowipe

import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import androidx.work.ListenableWorker
import dev.zacsweers.metro.Provider
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.PanicWiper
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Background check for [TeamChatAutoWipeGuard], so the auto-erase can also run
 * while the app is not opened.
 */
class TeamChatAutoWipeWorker(
    params: WorkerParameters,
    context: Context,
    private val guard: TeamChatAutoWipeGuard,
    private val panicWiper: PanicWiper
) : CoroutineWorker(context, params) {
    /**
     * panicWiper must be a DefaultPanicWiper, or the cast below throws.
     */
    override suspend fun doWork(): Result {
        guard.runBackgroundCheck()
        // If a wipe is now running in this process, keep the worker running for a while so it can finish.
        if ((panicWiper as DefaultPanicWiper).isWiping.value) {
            // A fixed wait, not a wait for the wipe to end; a longer wipe can still be running
            // when the worker returns.
            delay(15.seconds)
        }
        // Always reports success, so a wipe never causes a retry.
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "teamchat_auto_wipe_check"

        /**
         * Runs the background check a few times a day while an auto-erase applies: the chosen
         * option, or the organisation's maximum, which applies even when the option is off.
         */
        fun schedule(context: Context, option: TeamChatAutoWipeOption) {
            val workManager = WorkManager.getInstance(context)
            if (option.days <= 0 && TeamChatOrgPolicy.mutableSettings.value.maxAutoWipeDays == null) {
                workManager.cancelUniqueWork(WORK_NAME)
            } else {
                workManager.enqueueUniquePeriodicWork(
                    WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequestBuilder<TeamChatAutoWipeWorker>(6, TimeUnit.HOURS).build(),
                )
            }
        }
    }

    /** Builds the worker for the graph's worker factory, with the guard and the panic wiper. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val guard: Provider<out TeamChatAutoWipeGuard>,
        private val panicWiper: Provider<out PanicWiper>,
    ) : TeamChatUpdateWorker.Factory {
        override fun create(params: WorkerParameters): ListenableWorker = TeamChatAutoWipeWorker(params, context.invoke(), guard.invoke(), panicWiper.invoke())
    }
}
