package io.element.android.libraries.pushproviders.teamchat

import android.app.Application
import androidx.core.app.NotificationCompat
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.push.aliceMessagesBob
import io.element.android.libraries.push.impl.push.defaultPushHandler
import io.element.android.libraries.push.impl.push.pushClientSecret
import io.element.android.libraries.push.impl.push.awaitNotification
import io.element.android.libraries.push.impl.push.dropWorkManager
import android.Manifest
import android.content.pm.PackageManager
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The application's graph as far as the push service takes from it: the test hands the service its handler and store. */
class PushServiceTestApplication : Application(), DependencyInjectionGraphOwner, TeamChatPushConnectionBindings {
    /**
     * Defaults to doing nothing; each test replaces it before the service is created, so whatever
     * inject forwards to comes from the current test.
     */
    var injector: (TeamChatPushConnectionService) -> Unit = {}
    /**
     * The graph is the application object itself, which also implements
     * TeamChatPushConnectionBindings.
     */
    override val graph: Any get() = this
    override fun inject(service: TeamChatPushConnectionService) = injector(service)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = PushServiceTestApplication::class)
class TeamChatPushConnectionServiceTest {
    @After
    fun noGateway() {
        TeamChatPushConfig.gatewayUrl = ""
        TeamChatConfig.primaryHomeserverUrl = ""
        dropWorkManager()
    }

    @Test
    fun `an account that signs in gets its topic, the service starts and connects to the app server's gateway, and notifications may be posted`() = runBlocking<Unit> {
        val app = RuntimeEnvironment.getApplication() as PushServiceTestApplication
        val accounts = StandInAccounts(app)
        val pushStore = TeamChatPushStore(app)
        app.injector = { it.pushHandler = defaultPushHandler(app, accounts); it.pushStore = pushStore }
        // This scope carries the session observer used by registration; a SupervisorJob keeps one
        // failed child from cancelling the others, and the scope is cancelled in the finally
        // block.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Registration starts observing sessions before the account is created, so it sees the
        // sign-up; the pause lets it begin observing first.
        TeamChatPushRegistration(app, pushStore, pushClientSecret(app), DefaultSessionObserver(accounts.store, scope, CoroutineDispatchers())).start()
        delay(300)

        val requests = LinkedBlockingQueue<String>()
        val server = MockWebServer()
        // Every request is recorded by its target and upgraded to a WebSocket; onClosing answers
        // the service's close with the same code so the socket shuts down cleanly.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request.target)
                return MockResponse.Builder().webSocketUpgrade(object : WebSocketListener() {
                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        webSocket.close(code, null)
                    }
                }).build()
            }
        }
        server.start()
        // gatewayUrl stays empty in this test, and the assertion below expects the socket request
        // at this homeserver address.
        TeamChatConfig.primaryHomeserverUrl = server.url("/").toString()
        val dave = accounts.signUp("dave")
        // Polls every 50 ms for up to 5 s until a topic is stored; single() fails if sign-up left
        // more than one topic.
        val topic = withTimeout(5_000) { while (pushStore.getAllRegisteredTopics().isEmpty()) delay(50); pushStore.getAllRegisteredTopics().keys.single() }
        // The topic's stored secret must resolve back to the session of dave.
        assertEquals(dave.sessionId, pushClientSecret(app).getUserIdFromSecret(pushStore.getAllRegisteredTopics().getValue(topic)))

        // The service is started right after the topic is registered.
        val started = withTimeout(5_000) { while (shadowOf(app).peekNextStartedService() == null) delay(50); shadowOf(app).nextStartedService }
        // Robolectric records startService intents instead of running them, so the recorded intent
        // is used to build and start the service by hand.
        val controller = Robolectric.buildService(TeamChatPushConnectionService::class.java, started).create().startCommand(0, 1)
        try {
            // Waits up to 10 s for the first socket request; a timeout gives null and fails the
            // comparison.
            assertEquals("/$topic/ws", requests.poll(10, TimeUnit.SECONDS))
        } finally {
            // Service, server and scope are released even when the assertion fails.
            controller.destroy()
            server.close()
            scope.cancel()
        }
        // Reads the permissions requested in the merged manifest; the !! fails the test if none
        // are declared.
        val permissions = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in permissions)
    }

    @Test
    fun `each account's topic gets its socket, a refused one comes back after the backoff and its pushed frame is shown`() = runBlocking<Unit> {
        val app = RuntimeEnvironment.getApplication() as PushServiceTestApplication
        val accounts = StandInAccounts(app)
        val message = accounts.aliceMessagesBob()
        // Registers topics for both accounts; the expected URLs below show that Bob's topic
        // already has a last message id of 41, which is sent as since.
        val pushStore = message.registerTopics(app)
        app.injector = { it.pushHandler = defaultPushHandler(app, accounts); it.pushStore = pushStore }

        // The gateway refuses Bob's first connection; his next one gets the frame of Alice's message.
        val requests = LinkedBlockingQueue<Pair<String, Long>>()
        // The dispatcher runs on the server's threads, so Bob's requests are counted atomically;
        // getAndIncrement returns 0 only for his first request.
        val bobRequests = AtomicInteger()
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val target = request.target
                val firstOfBob = target.startsWith("/topic-bob/") && bobRequests.getAndIncrement() == 0
                // Every request is timestamped, including the refused one, so the retry delay can
                // be measured.
                requests.add(target to System.currentTimeMillis())
                // A 503 with no upgrade makes this connection attempt fail.
                if (firstOfBob) return MockResponse.Builder().code(503).build()
                return MockResponse.Builder().webSocketUpgrade(object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        // Only Bob's sockets push the frame, and since his first request is
                        // refused, the frame arrives on the retry.
                        if (target.startsWith("/topic-bob/")) webSocket.send(message.gatewayFrame)
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        webSocket.close(code, null)
                    }
                }).build()
            }
        }
        server.start()
        // The gateway is given with the ws scheme, and the service is started directly without
        // going through registration.
        TeamChatPushConfig.gatewayUrl = server.url("/").toString().replace("http://", "ws://")
        val controller = Robolectric.buildService(TeamChatPushConnectionService::class.java).create().startCommand(0, 1)
        try {
            // Expects three requests, Alice's and Bob's refused and retried ones, each within 10
            // s; a missing one fails on !!.
            val seen = List(3) { requests.poll(10, TimeUnit.SECONDS)!! }
            // Sorted because the order of Alice's and Bob's connections is not fixed; both of
            // Bob's carry since=41 because no frame has been stored before the retry.
            assertEquals(listOf("/topic-alice/ws", "/topic-bob/ws?since=41", "/topic-bob/ws?since=41"), seen.map { it.first }.sorted())
            // The filter keeps queue order, so the first of Bob's requests is the refused one and
            // the second is the retry.
            val (refused, retried) = seen.filter { it.first.startsWith("/topic-bob/") }
            // The retry must come at least 1900 ms after the refusal.
            assertTrue(retried.second - refused.second >= 1_900)

            // Waits for the notification of the message's room that the pushed frame produced.
            val shown = awaitNotification(app, message.roomId)
            assertEquals("Alice: Hello Bob", shown.notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
            // The frame's id, 42, is stored as the last message id of Bob's topic.
            assertEquals("42", pushStore.getLastMessageId("topic-bob"))
        } finally {
            controller.destroy()
            server.close()
        }
    }
}
