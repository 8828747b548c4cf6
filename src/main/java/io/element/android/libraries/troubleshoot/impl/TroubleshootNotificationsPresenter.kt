package io.element.android.libraries.troubleshoot.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory as MetroProvider
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.launch

/** Runs the notification troubleshooting tests when asked and shows how each went. */
class TroubleshootNotificationsPresenter(
    private val testSuite: TroubleshootTestSuite,
) : Presenter<TroubleshootNotificationsState> {
    fun interface Factory {
        fun create(): TroubleshootNotificationsPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): TroubleshootNotificationsPresenter = delegateFactory.invoke()
        }
    }

    /** Metro's factory in the form the graph calls: the test suite over the graph's set of tests. */
    class MetroFactory(private val testSuite: Provider<*>) : MetroProvider<TroubleshootNotificationsPresenter> {
        override fun invoke(): TroubleshootNotificationsPresenter = TroubleshootNotificationsPresenter(testSuite() as TroubleshootTestSuite)
    }

    @Composable
    override fun present(): TroubleshootNotificationsState {
        // The tests run in the screen's scope: a test that waits for the user stops when the screen goes.
        val scope = rememberCoroutineScope()
        val testSuiteState by testSuite.state.collectAsState(testSuite.initialState)
        return TroubleshootNotificationsState(testSuiteState) { event ->
            when (event) {
                TroubleshootNotificationsEvent.StartTests -> scope.launch { testSuite.runTestSuite(this) }
                TroubleshootNotificationsEvent.RetryFailedTests -> scope.launch { testSuite.retryFailedTests(this) }
                is TroubleshootNotificationsEvent.QuickFix -> scope.launch { testSuite.quickFix(event.testIndex, this) }
            }
        }
    }
}
