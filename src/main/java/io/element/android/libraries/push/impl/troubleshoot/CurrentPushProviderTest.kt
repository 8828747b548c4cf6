/*
 * Reports which push provider the session's pushes go through. run first switches the status to in
 * progress. It then asks the push service for the current provider's name and publishes success
 * naming it, or failure when there is none. All state lives in one MutableStateFlow exposed
 * read-only, and run and reset each replace its whole value. stateOf builds every value with the
 * same title, so only the description and the status ever change.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Checks that the account receives its pushes through a provider, and tells which. */
class CurrentPushProviderTest(
    private val pushService: DefaultPushService,
    private val sessionId: SessionId,
    private val stringProvider: AndroidStringProvider,
) : NotificationTroubleshootTest {
    /**
     * Sort key among the troubleshooting tests: 110 here, against 100 for the push providers test
     * and 500 for the loopback test.
     */
    override val order = 110

    private val mutableState = MutableStateFlow(stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_current_push_provider_description), Status.Idle))
    override val state: StateFlow<NotificationTroubleshootTestState> = mutableState.asStateFlow()

    override suspend fun run(coroutineScope: CoroutineScope) {
        // copy keeps the current name and description, so the idle text stays shown while the
        // provider is looked up.
        mutableState.value = mutableState.value.copy(status = Status.InProgress)
        val provider = pushService.getCurrentPushProviderName(sessionId)
        // A null name from the push service is the only failure case, and the failure is built
        // with Status.Failure's defaults.
        mutableState.value = if (provider != null) {
            // The provider's name fills the success string's format argument.
            stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_current_push_provider_success, provider), Status.Success)
        } else {
            stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_current_push_provider_failure), Status.Failure())
        }
    }

    override suspend fun reset() {
        // Sets exactly the initial value again, so a later run starts from the idle description.
        mutableState.value = stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_current_push_provider_description), Status.Idle)
    }

    private fun stateOf(description: String, status: Status) = NotificationTroubleshootTestState(
        name = stringProvider.getString(R.string.troubleshoot_notifications_test_current_push_provider_title),
        description = description,
        status = status,
    )

    class MetroFactory(
        private val pushService: Provider<out DefaultPushService>,
        private val sessionId: Provider<out SessionId>,
        private val stringProvider: Provider<out AndroidStringProvider>,
    ) : Factory<CurrentPushProviderTest> {
        // Each invoke pulls its values from the providers anew, so how instances are shared is up
        // to the graph.
        override fun invoke(): CurrentPushProviderTest = newInstance(pushService.invoke(), sessionId.invoke(), stringProvider.invoke())

        companion object {
            fun create(
                pushService: Provider<out DefaultPushService>,
                sessionId: Provider<out SessionId>,
                stringProvider: Provider<out AndroidStringProvider>,
            ) = MetroFactory(pushService, sessionId, stringProvider)

            // newInstance is the plain constructor call that invoke goes through.
            fun newInstance(pushService: DefaultPushService, sessionId: SessionId, stringProvider: AndroidStringProvider) =
                CurrentPushProviderTest(pushService, sessionId, stringProvider)
        }
    }
}
