/*
 * Checks the troubleshooting's push-provider and loopback tests against a MockWebServer acting as
 * the push gateway. The server's dispatcher maps each request path to a registered topic and
 * records it. It then hands the posted body, with that topic's client secret, to the app's push
 * handler, so the loopback test's push returns through DiagnosticPushHandler. While Bob's topic is
 * registered, both tests pass after a single post. Once the topic is unregistered, both fail and
 * nothing more is posted.
 */
package io.element.android.libraries.push.impl.troubleshoot

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.push.aliceMessagesBob
import io.element.android.libraries.push.impl.push.defaultPushHandler
import io.element.android.libraries.push.impl.push.dropWorkManager
import io.element.android.libraries.push.impl.push.pushClientSecret
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushConfig
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushLoopbackTestTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // Clears the gateway URL and WorkManager's instance, so later tests start without either.
        TeamChatPushConfig.gatewayUrl = ""
        dropWorkManager()
    }

    @Test
    fun `the troubleshooting's push tests name the account's provider and see the test push come back through the gateway`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val message = accounts.aliceMessagesBob()
        val pushStore = message.registerTopics(context)
        val diagnostic = DiagnosticPushHandler()
        val handler = defaultPushHandler(context, accounts, diagnosticPushHandler = diagnostic)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // The gateway hands what is posted to a topic to the device listening on it.
        val gateway = MockWebServer()
        // Records the topic of each accepted post, in arrival order.
        val posted = mutableListOf<String>()
        gateway.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The topic is the request path without its slashes; for example, "/topic-bob"
                // gives "topic-bob".
                val topic = request.url.encodedPath.trim('/')
                // A path naming no registered topic gets a 404, and nothing reaches the handler.
                val secret = pushStore.getAllRegisteredTopics()[topic] ?: return MockResponse.Builder().code(404).build()
                val body = request.body!!.utf8()
                posted += topic
                // The handler is launched instead of awaited, so the HTTP response returns without
                // waiting for the push to be handled.
                scope.launch { handler.handle(mapOf("message" to body, "clientSecret" to secret), "") }
                return MockResponse.Builder().code(200).build()
            }
        }
        gateway.start()
        TeamChatPushConfig.gatewayUrl = gateway.url("/").toString().replaceFirst("http", "ws")
        try {
            // A new TeamChatPushStore on the same context sees the topics registered above.
            val service = DefaultPushService(TeamChatPushStore(context), pushClientSecret(context), PushDatabaseImpl(context))
            val strings = AndroidStringProvider(context.resources)
            val provider = CurrentPushProviderTest(service, message.bob.sessionId, strings)
            val loopback = PushLoopbackTest(message.bob.sessionId, service, diagnostic, DefaultSystemClock(), strings)
            // The provider check runs before the loopback test.
            provider.run(scope)
            loopback.run(scope)
            assertEquals(Status.Success, provider.state.value.status)
            assertEquals(Status.Success, loopback.state.value.status)
            // Exactly one post reached the gateway, and it went to Bob's topic.
            assertEquals(listOf("topic-bob"), posted)

            // Once the account's topic is gone, it has no provider and no test push can be sent.
            pushStore.unregisterTopic("topic-bob")
            // Reruns both tests with Bob's topic gone.
            provider.run(scope)
            loopback.run(scope)
            assertEquals(Status.Failure(), provider.state.value.status)
            assertEquals(Status.Failure(), loopback.state.value.status)
            // The failed loopback posted nothing new.
            assertEquals(listOf("topic-bob"), posted)
        } finally {
            // The gateway is closed even when an assertion fails.
            gateway.close()
        }
    }
}
