/*
 * Builds the real push provider stack on a Robolectric application, runs the troubleshooting check
 * that looks for push providers, and asserts that it succeeds with a description naming the
 * provider and its distributor. One preferences data store factory is passed to both the user push
 * store factory and the push data store, so both read the same preferences. The subscriber and the
 * battery optimization store are handed to the provider, and the check takes the provider together
 * with a string provider that turns Android resources into its description.
 */
package io.element.android.libraries.push.impl.troubleshoot

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.push.impl.push.preferencesDataStoreFactory
import io.element.android.libraries.push.impl.push.pushClientSecret
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushProvider
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.pushproviders.teamchat.TeamChatPusherSubscriber
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushProvidersTestTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun `the app's push provider is found through its connection service`() = runBlocking {
        // A single factory is shared by the subscriber's user push stores and the battery store's
        // push data store.
        val factory = preferencesDataStoreFactory(app)
        val subscriber = TeamChatPusherSubscriber(
            BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1), pushClientSecret(app), DefaultUserPushStoreFactory(app, factory),
        )
        // The battery store wraps a push data store that is backed by the push database, a date
        // formatter, default dispatchers and the shared preferences factory.
        val batteryStore = DefaultMutableBatteryOptimizationStore(DefaultPushDataStore(PushDatabaseImpl(app), DefaultDateFormatter(), CoroutineDispatchers(), factory))
        val provider = TeamChatPushProvider(app, TeamChatPushStore(app), pushClientSecret(app), subscriber, batteryStore)
        // The check's description text comes from the application's string resources, so the
        // expected sentence depends on those resources.
        val test = PushProvidersTest(provider, AndroidStringProvider(app.resources))
        // The check is handed the runBlocking scope of the test as the scope it runs in.
        test.run(this)
        assertEquals(Status.Success, test.state.value.status)
        // The description names the provider and then the distributor with its id in parentheses.
        assertEquals("TeamChat, through TeamChat (teamchat).", test.state.value.description)
    }
}
