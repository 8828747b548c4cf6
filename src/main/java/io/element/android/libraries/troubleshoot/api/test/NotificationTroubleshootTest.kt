package io.element.android.libraries.troubleshoot.api.test

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** One check of the notification troubleshooting: it runs, tells how it went through [state], and may offer a fix. */
interface NotificationTroubleshootTest {
    /** Where the test stands among the others: a lower order runs first. */
    val order: Int

    val state: StateFlow<NotificationTroubleshootTestState>

    /** Runs the check; [coroutineScope] outlives the run for a test that waits for the user. */
    suspend fun run(coroutineScope: CoroutineScope)

    /** Back to not run. */
    suspend fun reset()

    /** Mends what a failure found, for a test whose failure says it has a quick fix; then runs again. */
    suspend fun quickFix(coroutineScope: CoroutineScope) = Unit
}
