/*
 * The screen's state: the suite's state to draw, and the sink that takes the view's events.
 */
package io.element.android.libraries.troubleshoot.impl

data class TroubleshootNotificationsState(
    val testSuiteState: TroubleshootTestSuiteState,
    val eventSink: (TroubleshootNotificationsEvent) -> Unit,
)

sealed interface TroubleshootNotificationsEvent {
    data object StartTests : TroubleshootNotificationsEvent
    data object RetryFailedTests : TroubleshootNotificationsEvent
    /**
     * An index outside the suite's sorted list does nothing.
     */
    data class QuickFix(val testIndex: Int) : TroubleshootNotificationsEvent
}
