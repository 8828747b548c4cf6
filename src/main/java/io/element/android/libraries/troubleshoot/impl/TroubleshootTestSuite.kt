/*
 * Runs the session's notification tests in their order, folds their states into one suite status,
 * and draws the screen. Each test's StateFlow is combined into a TroubleshootTestSuiteState, which
 * the presenter collects and the view draws as one row per test plus a run or retry button. The
 * view sends StartTests, RetryFailedTests or QuickFix back. A QuickFix index is the row's
 * position, so the rows and the suite must keep the same sorted order.
 */
package io.element.android.libraries.troubleshoot.impl

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** Where the whole suite stands, from its tests' states. */
enum class TestSuiteStatus { Idle, Running, Success, Failure }

data class TroubleshootTestSuiteState(
    val status: TestSuiteStatus,
    val tests: List<NotificationTroubleshootTestState>,
)

/** The session's notification troubleshooting tests, run one after the other in their order. */
class TroubleshootTestSuite(
    private val sessionId: SessionId,
    tests: Set<NotificationTroubleshootTest>,
    private val analyticsService: AnalyticsService,
) {
    /**
     * sortedBy is stable, so tests with the same order keep the set's iteration order. Every index
     * used by quickFix and by the rows refers to this list.
     */
    private val tests = tests.sortedBy { it.order }

    /** Metro's factory in the form the graph calls: the session id, the contributed tests and the analytics service. */
    class MetroFactory(
        private val sessionId: Provider<*>,
        private val tests: Provider<*>,
        private val analyticsService: Provider<*>,
    ) : Factory<TroubleshootTestSuite> {
        /**
         * The graph's providers are untyped, so each value is cast. A wrong type throws
         * ClassCastException when invoke runs.
         */
        @Suppress("UNCHECKED_CAST")
        override fun invoke() =
            TroubleshootTestSuite(sessionId() as SessionId, tests() as Set<NotificationTroubleshootTest>, analyticsService() as AnalyticsService)
    }

    /**
     * Recomputes the suite status whenever any test's state changes. States arrive in the sorted
     * order, matching the indices.
     */
    val state: Flow<TroubleshootTestSuiteState> = combine(this.tests.map { it.state }) { states ->
        TroubleshootTestSuiteState(statusOf(states.map { it.status }), states.toList())
    }

    /**
     * Read straight from the StateFlows' current values, so the screen's first frame shows the
     * real statuses before collection delivers anything.
     */
    val initialState = TroubleshootTestSuiteState(statusOf(this.tests.map { it.state.value.status }), this.tests.map { it.state.value })

    /**
     * Every test is reset before any runs, so no stale result from an earlier pass remains.
     */
    suspend fun runTestSuite(coroutineScope: CoroutineScope) {
        tests.forEach { it.reset() }
        // Runs one at a time, each starting only after the previous run returns. A test waiting
        // for the user can keep working in coroutineScope.
        tests.forEach { it.run(coroutineScope) }
    }

    suspend fun retryFailedTests(coroutineScope: CoroutineScope) {
        // Statuses are read once, when filtering. Failed tests run again without a reset, and the
        // others keep their results.
        tests.filter { it.state.value.status is Status.Failure }.forEach { it.run(coroutineScope) }
    }

    suspend fun quickFix(testIndex: Int, coroutineScope: CoroutineScope) {
        // An out-of-range index is ignored. A test that doesn't override quickFix does nothing.
        tests.getOrNull(testIndex)?.quickFix(coroutineScope)
    }

    private companion object {
        /**
         * Running wins over Failure, and Failure over Success. For example, [Success, Failure,
         * InProgress] gives Running, [Success, Idle] gives Idle, and an empty list gives Idle.
         */
        fun statusOf(statuses: List<Status>): TestSuiteStatus = when {
            statuses.any { it == Status.InProgress || it == Status.WaitingForUser } -> TestSuiteStatus.Running
            statuses.any { it is Status.Failure } -> TestSuiteStatus.Failure
            statuses.isNotEmpty() && statuses.all { it == Status.Success } -> TestSuiteStatus.Success
            else -> TestSuiteStatus.Idle
        }
    }
}

/** The troubleshooting screen: the tests, how each went, and the button that runs them. */
@Composable
fun TroubleshootNotificationsView(state: TroubleshootNotificationsState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    TeamChatListPage(
        title = stringResource(R.string.troubleshoot_notifications_title),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
    ) {
        TroubleshootNotificationsContent(state)
    }
}

@Composable
fun ColumnScope.TroubleshootNotificationsContent(state: TroubleshootNotificationsState) {
    // A row's tap becomes QuickFix with that row's index in the sorted list.
    TestSuiteView(state.testSuiteState) { index -> state.eventSink(TroubleshootNotificationsEvent.QuickFix(index)) }
    RunTestButton(state)
}

@Composable
fun ColumnScope.TestSuiteView(testSuiteState: TroubleshootTestSuiteState, onQuickFix: (Int) -> Unit) {
    TeamChatGroupedSection {
        // The index is the test's position in the suite's sorted list, and QuickFix sends it back.
        testSuiteState.tests.forEachIndexed { index, test ->
            TroubleshootTestView(test) { onQuickFix(index) }
        }
    }
}

@Composable
fun ColumnScope.TroubleshootTestView(testState: NotificationTroubleshootTestState, onQuickFix: () -> Unit) {
    val status = testState.status
    // Only a critical failure shows as destructive. The row can be tapped only when the failure
    // offers a quick fix.
    TeamChatGroupedRow(
        title = testState.name,
        subtitle = testState.description,
        trailing = when (status) {
            // A test that hasn't run shows nothing at the trailing edge.
            Status.Idle -> null
            // Waiting for the user also shows progress, since the test hasn't finished.
            Status.InProgress, Status.WaitingForUser -> TeamChatRowTrailing.Progress
            Status.Success -> TeamChatRowTrailing.Value(stringResource(R.string.troubleshoot_notifications_test_passed), showChevron = false)
            is Status.Failure -> TeamChatRowTrailing.Value(
                stringResource(if (status.hasQuickFix) R.string.troubleshoot_notifications_quick_fix else R.string.troubleshoot_notifications_test_failed),
                showChevron = status.hasQuickFix,
            )
        },
        destructive = status is Status.Failure && status.isCritical,
        onClick = if (status is Status.Failure && status.hasQuickFix) onQuickFix else null,
    )
}

@Composable
fun RunTestButton(state: TroubleshootNotificationsState) {
    // Read at composition, so the label and the click always agree on retry versus a fresh run.
    val status = state.testSuiteState.status
    // Disabled while Running, so a second StartTests can't begin while tests are still in
    // progress. After a failure it reruns only the failed tests.
    TeamChatPrimaryButton(
        text = stringResource(
            if (status == TestSuiteStatus.Failure) R.string.troubleshoot_notifications_retry else R.string.troubleshoot_notifications_run,
        ),
        onClick = {
            state.eventSink(
                if (status == TestSuiteStatus.Failure) TroubleshootNotificationsEvent.RetryFailedTests else TroubleshootNotificationsEvent.StartTests,
            )
        },
        enabled = status != TestSuiteStatus.Running,
        showProgress = status == TestSuiteStatus.Running,
        modifier = Modifier.padding(16.dp),
    )
}
