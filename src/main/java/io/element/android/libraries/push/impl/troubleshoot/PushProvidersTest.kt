/*
 * Asks the app's push provider for its distributors. It reports success, naming the provider and
 * every distributor, when there is at least one; otherwise it reports failure. run publishes its
 * result directly, with no in-progress step, and there is no quickFix. reset restores the same
 * idle value the test starts with.
 */
package io.element.android.libraries.push.impl.troubleshoot

import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushProvider
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Checks that the app has a push provider with a distributor pushes can come through, and names them. The graph
 * builds it over the app's [TeamChatPushProvider] and the strings (R8's `DefaultTeamChatNicknames.MetroFactory(provider,
 * strings, 20)` holder in the test set).
 */
class PushProvidersTest(
    private val pushProvider: TeamChatPushProvider,
    private val stringProvider: AndroidStringProvider,
) : NotificationTroubleshootTest {
    /**
     * Sort key 100, just below the current push provider test's 110.
     */
    override val order = 100

    /**
     * The initial value is the same one reset sets.
     */
    private val mutableState = MutableStateFlow(stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_providers_description), Status.Idle))
    override val state: StateFlow<NotificationTroubleshootTestState> = mutableState.asStateFlow()

    override suspend fun run(coroutineScope: CoroutineScope) {
        // An empty list is the only failure case.
        val distributors = pushProvider.getDistributors()
        mutableState.value = if (distributors.isNotEmpty()) {
            // joinToString's default separator is ", ", so distributors with full names A and B
            // give "A, B".
            val names = distributors.joinToString { it.fullName }
            // The provider's name and the joined distributor names fill the success string's two
            // arguments, in that order.
            stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_providers_success, pushProvider.name, names), Status.Success)
        } else {
            stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_providers_failure), Status.Failure())
        }
    }

    override suspend fun reset() {
        mutableState.value = stateOf(stringProvider.getString(R.string.troubleshoot_notifications_test_push_providers_description), Status.Idle)
    }

    private fun stateOf(description: String, status: Status) = NotificationTroubleshootTestState(
        name = stringProvider.getString(R.string.troubleshoot_notifications_test_push_providers_title),
        description = description,
        status = status,
    )

    class MetroFactory(
        private val pushProvider: Provider<out TeamChatPushProvider>,
        private val stringProvider: Provider<out AndroidStringProvider>,
    ) : Factory<PushProvidersTest> {
        // Pulls one value from each provider per invoke.
        override fun invoke(): PushProvidersTest = PushProvidersTest(pushProvider(), stringProvider())
    }
}
