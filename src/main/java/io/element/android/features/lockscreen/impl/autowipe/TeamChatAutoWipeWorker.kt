package io.element.android.features.lockscreen.impl.autowipe

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.PanicWiper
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
}
