/*
 * Checks the notifications troubleshooting screen end to end. A suite of two checks runs through
 * the presenter and node, the failing check is shown as failed, and the rerun button runs only the
 * checks that failed. Each check counts its runs and turns its remaining failure count into a
 * status.
 */
package io.element.android.libraries.troubleshoot.impl

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TroubleshootNotificationsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** A check that fails on its first [failures] runs and passes after. */
    private class Check(override val order: Int, name: String, private var failures: Int) : NotificationTroubleshootTest {
        // Counts calls to run, so the test can tell which checks were run again.
        var runs = 0
        override val state = MutableStateFlow(NotificationTroubleshootTestState(name, "checks $name", Status.Idle))

        override suspend fun run(coroutineScope: CoroutineScope) {
            runs++
            state.value = state.value.copy(status = if (failures-- > 0) Status.Failure(isCritical = true) else Status.Success)
        }

        override suspend fun reset() {
            state.value = state.value.copy(status = Status.Idle)
        }
    }

    @Test
    fun `a failed test is told and only the failed tests run again`() {
        val channel = Check(order = 2, name = "Channel", failures = 1)
        val permission = Check(order = 1, name = "Permission", failures = 0)
        // The suite wraps both checks for one session, with analytics that do nothing.
        val presenter = TroubleshootNotificationsPresenter(TroubleshootTestSuite(SessionId("@alice:chat.test"), setOf(channel, permission), NoopAnalyticsService()))
        val node = TroubleshootNotificationsNode(BuildContext.root(null), emptyList()) { presenter }.build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Run tests").performClick()
        // Waits up to 5 s for exactly one Failed label, which belongs to the channel check.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Failed").fetchSemanticsNodes().size == 1 }
        rule.onNodeWithText("Passed").assertExists()
        // Each check has run once.
        assertEquals(1 to 1, permission.runs to channel.runs)

        // Rerunning only the failed checks runs the channel check again, now passing, while the
        // permission check stays at one run.
        rule.onNodeWithText("Run failed tests again").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Passed").fetchSemanticsNodes().size == 2 }
        assertEquals(1 to 2, permission.runs to channel.runs)
        // Once all checks pass, the full Run tests button is shown again.
        rule.onNodeWithText("Run tests").assertExists()
    }
}
