/*
 * Shows a diagnostic notification for the session and waits up to one minute for the user to tap
 * it. run starts a listener coroutine in the caller's scope and only then displays the
 * notification. The listener itself removes the notification and publishes success or failure once
 * the tap or the timeout comes. A notification that fails to show ends the test at once. The
 * pending listener is kept in waiting, so a later run or reset cancels it before it can overwrite
 * newer state.
 */
package io.element.android.libraries.push.impl.troubleshoot

import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shows a test notification of the account [sessionId] and waits for the user to tap it (the tap reaches the
 * [NotificationClickHandler]): a notification that can't be shown, or isn't tapped in time, fails the test.
 */
class NotificationTest(
    private val sessionId: SessionId,
    private val notificationCreator: DefaultNotificationCreator,
    private val notificationDisplayer: DefaultNotificationDisplayer,
    private val notificationClickHandler: NotificationClickHandler,
    private val stringProvider: AndroidStringProvider,
    @Suppress("unused") private val enterpriseService: DefaultEnterpriseService,
) : NotificationTroubleshootTest {
    /**
     * Sort key 50, between the modes test's 20 and the push providers test's 100.
     */
    override val order = 50

    private val mutableState = MutableStateFlow(stateOf(R.string.troubleshoot_notifications_test_display_notification_description, Status.Idle))
    override val state: StateFlow<NotificationTroubleshootTestState> = mutableState.asStateFlow()

    /**
     * The listener of the last run whose notification was shown; null until then, and left set
     * after it completes, where cancelling it again has no effect.
     */
    private var waiting: Job? = null

    override suspend fun run(coroutineScope: CoroutineScope) {
        // Stops a listener still waiting from an earlier run, so its timeout can't later overwrite
        // this run's state or remove this run's notification, which has the same id.
        waiting?.cancel()
        mutableState.value = stateOf(R.string.troubleshoot_notifications_test_display_notification_description, Status.InProgress)
        // The tap is listened for before the notification shows, so that no tap is missed.
        val tapped = coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // The handler's flow has no replay, so only a tap emitted after this subscription
            // counts; withTimeoutOrNull turns a minute with no tap into null.
            val tap = withTimeoutOrNull(TAP_TIMEOUT_MILLIS) { notificationClickHandler.state.first() }
            // Runs after both a tap and a timeout, but not when the listener is cancelled, since
            // cancellation throws out of withTimeoutOrNull first.
            notificationDisplayer.cancelNotificationMessage(sessionId.value, NOTIFICATION_ID)
            mutableState.value = if (tap != null) {
                stateOf(R.string.troubleshoot_notifications_test_display_notification_success, Status.Success)
            } else {
                stateOf(R.string.troubleshoot_notifications_test_display_notification_failure, Status.Failure(isCritical = false))
            }
        }
        // The notification is built and shown only after the listener is subscribed;
        // showNotificationMessage returning false ends the test.
        val shown = notificationDisplayer.showNotificationMessage(sessionId.value, NOTIFICATION_ID, notificationCreator.createDiagnosticNotification())
        if (!shown) {
            // Cancelling the listener keeps its timeout from later replacing the failure published
            // next.
            tapped.cancel()
            mutableState.value = stateOf(R.string.troubleshoot_notifications_test_display_notification_permission_failure, Status.Failure())
            return
        }
        // Only a listener whose notification was actually shown is kept for reset and the next run
        // to cancel.
        waiting = tapped
        // The listener is suspended waiting at this point, and its own result replaces this
        // waiting state later.
        mutableState.value = stateOf(R.string.troubleshoot_notifications_test_display_notification_waiting, Status.WaitingForUser)
    }

    override suspend fun reset() {
        // Cancels a pending wait so its timeout can't overwrite the idle state set next.
        waiting?.cancel()
        mutableState.value = stateOf(R.string.troubleshoot_notifications_test_display_notification_description, Status.Idle)
    }

    private fun stateOf(description: Int, status: Status) = NotificationTroubleshootTestState(
        name = stringProvider.getString(R.string.troubleshoot_notifications_test_display_notification_title),
        description = stringProvider.getString(description),
        status = status,
    )

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val sessionId: Provider<out SessionId>,
        private val notificationCreator: Provider<out DefaultNotificationCreator>,
        private val notificationDisplayer: Provider<out DefaultNotificationDisplayer>,
        private val notificationClickHandler: Provider<out NotificationClickHandler>,
        private val stringProvider: Provider<out AndroidStringProvider>,
        private val enterpriseService: Provider<*>,
    ) : Factory<NotificationTest> {
        // enterpriseService's provider is untyped, so its value is cast here; a value of any other
        // type throws ClassCastException when the test is created.
        override fun invoke(): NotificationTest = NotificationTest(
            sessionId(), notificationCreator(), notificationDisplayer(), notificationClickHandler(), stringProvider(),
            enterpriseService() as DefaultEnterpriseService,
        )
    }

    private companion object {
        /**
         * One fixed id for every run, so a new test notification replaces the old one and the
         * listener removes exactly the one shown.
         */
        const val NOTIFICATION_ID = 0x7e57
        /**
         * 60,000 ms: one minute for the user to tap.
         */
        const val TAP_TIMEOUT_MILLIS = 60_000L
    }
}
