/*
 * Measures a push round trip for the session. run starts listening for the diagnostic push
 * handler's signal, records the time and asks the push service to send a test push. It then waits
 * for the signal and reports the elapsed milliseconds. A send the push service reports as failed
 * ends the test at once with the first failure text. A push that doesn't arrive within ten seconds
 * of the listener starting gives the second failure text.
 */
package io.element.android.libraries.push.impl.troubleshoot

import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Sends a test push through the account's push gateway and waits for it to come back through the push
 * handling ([DiagnosticPushHandler]), telling how long it took.
 */
class PushLoopbackTest(
    private val sessionId: SessionId,
    private val pushService: DefaultPushService,
    private val diagnosticPushHandler: DiagnosticPushHandler,
    private val clock: DefaultSystemClock,
    private val stringProvider: AndroidStringProvider,
) : NotificationTroubleshootTest {
    /**
     * Sort key 500, the highest of the troubleshooting tests here.
     */
    override val order = 500

    /**
     * idleState is shared with reset, so both give the same starting value.
     */
    private val mutableState = MutableStateFlow(idleState())
    override val state: StateFlow<NotificationTroubleshootTestState> = mutableState.asStateFlow()

    override suspend fun run(coroutineScope: CoroutineScope) {
        // copy keeps the title and idle description, changing only the status while the push is
        // under way.
        mutableState.value = mutableState.value.copy(status = Status.InProgress)
        // UNDISPATCHED subscribes to the handler's flow before async returns; that flow keeps no
        // replay, so a push handled before this point would be missed.
        val received = coroutineScope.async(start = CoroutineStart.UNDISPATCHED) {
            // Yields null when ten seconds pass without a signal.
            withTimeoutOrNull(LOOPBACK_TIMEOUT_MILLIS) { diagnosticPushHandler.state.first() }
        }
        // Read after the listener starts and before the send, so the duration covers the gateway
        // request and the delivery: a start of 1,000 and an arrival read at 1,850 report 850.
        val start = clock.epochMillis()
        // A false result from testPush ends the test without waiting out the timeout.
        if (!pushService.testPush(sessionId)) {
            // Cancelling stops the pending ten-second wait, so nothing keeps running in the
            // caller's scope.
            received.cancel()
            mutableState.value = stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_loopback_failure_1), Status.Failure())
            return
        }
        // await suspends until the signal arrives or the timeout gives null, at most ten seconds
        // after the listener started.
        mutableState.value = if (received.await() != null) {
            // The clock is read again only on success, after await returns, so the time of
            // resuming is included.
            val duration = clock.epochMillis() - start
            stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_loopback_success, duration), Status.Success)
        } else {
            stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_loopback_failure_2), Status.Failure())
        }
    }

    override suspend fun reset() {
        mutableState.value = idleState()
    }

    private fun idleState() = stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_loopback_description), Status.Idle)

    private fun stateOf(description: String, status: Status) = NotificationTroubleshootTestState(
        name = stringProvider.getString(R.string.troubleshoot_notifications_test_push_loopback_title),
        description = description,
        status = status,
    )

    class MetroFactory(
        private val sessionId: Provider<out SessionId>,
        private val pushService: Provider<out DefaultPushService>,
        private val diagnosticPushHandler: Provider<out DiagnosticPushHandler>,
        private val clock: Provider<out DefaultSystemClock>,
        private val stringProvider: Provider<out AndroidStringProvider>,
    ) : Factory<PushLoopbackTest> {
        // Pulls one value from each provider per invoke and goes through newInstance.
        override fun invoke(): PushLoopbackTest =
            newInstance(sessionId.invoke(), pushService.invoke(), diagnosticPushHandler.invoke(), clock.invoke(), stringProvider.invoke())

        companion object {
            fun create(
                sessionId: Provider<out SessionId>,
                pushService: Provider<out DefaultPushService>,
                diagnosticPushHandler: Provider<out DiagnosticPushHandler>,
                clock: Provider<out DefaultSystemClock>,
                stringProvider: Provider<out AndroidStringProvider>,
            ) = MetroFactory(sessionId, pushService, diagnosticPushHandler, clock, stringProvider)

            fun newInstance(
                sessionId: SessionId,
                pushService: DefaultPushService,
                diagnosticPushHandler: DiagnosticPushHandler,
                clock: DefaultSystemClock,
                stringProvider: AndroidStringProvider,
            ) = PushLoopbackTest(sessionId, pushService, diagnosticPushHandler, clock, stringProvider)
        }
    }

    private companion object {
        /**
         * 10,000 ms: how long the loopback waits for the push to come back.
         */
        const val LOOPBACK_TIMEOUT_MILLIS = 10_000L
    }
}
