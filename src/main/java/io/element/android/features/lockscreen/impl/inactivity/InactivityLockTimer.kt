/*
 * Fires onInactive once after timeout milliseconds pass with no interaction while isShown is true.
 * Callers set timeout and isShown, then call restart. Later updates to lastInteractionMillis push
 * the deadline back without a restart, because the loop rechecks after each delay.
 */
package io.element.android.features.lockscreen.impl.inactivity

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class InactivityLockTimer(
    private val coroutineScope: CoroutineScope,
    val now: () -> Long,
    private val onInactive: () -> Unit,
) {
    private var job: Job? = null
    var lastInteractionMillis = 0L
    var isShown = false
    var timeout: Duration? = null

    fun stop() {
        job?.cancel()
        job = null
    }

    fun restart() {
        stop()
        // If timeout is null or isShown is false, no job runs and nothing fires.
        val timeout = timeout ?: return
        if (!isShown) return

        job = coroutineScope.launch {
            // Wait until the timeout has passed since the last interaction, which may move on meanwhile.
            do {
                // For example, with last 1000, timeout 5000 and now 4000, the lead is 1000, so it
                // waits 1000 ms and checks again.
                val leadTime = lastInteractionMillis + timeout.inWholeMilliseconds - now()
                if (leadTime > 0L) {
                    delay(leadTime.milliseconds)
                }
            } while (leadTime > 0L)

            onInactive()
        }
    }
}
