/*
 * Drives the app's push handler end to end under Robolectric. StandInAccounts signs up Alice and
 * Bob, Alice messages Bob, and both accounts' gateway topics are registered with their client
 * secrets. A frame shaped like the gateway's is parsed and handed to the handler. The handler
 * matches the client secret to an account and schedules WorkManager work, which resolves the
 * event, shows it through the notification drawer and records each push in the push history. The
 * top-level helpers build this object graph as the app joins it and are shared with the
 * troubleshooting tests. dropWorkManager and the cached preference factory keep one test's
 * WorkManager instance and store files from leaking into the next.
 */
package io.element.android.libraries.push.impl.push

import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import androidx.core.app.NotificationManagerCompat
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.services.analytics.noop.NoopAnalyticsService
import java.util.WeakHashMap
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.notifications.DefaultActiveNotificationsProvider
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.push.impl.notifications.FallbackNotificationFactory
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushMessageParser
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider
import android.service.notification.StatusBarNotification
import io.element.android.libraries.push.impl.DefaultPushService
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonPrimitive
import okio.ByteString
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.troubleshoot.DiagnosticPushHandler
import io.element.android.libraries.push.impl.workmanager.DefaultSyncPendingNotificationsRequestBuilder
import io.element.android.libraries.push.impl.workmanager.FetchPendingNotificationsWorker
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DefaultPushHandlerTest {
    /**
     * This is Robolectric's application context, shared by every helper below.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Clears WorkManager's static instance after each test, so the next defaultPushHandler call
     * can initialize it again.
     */
    @After
    fun noWorkManager() = dropWorkManager()

    @Test
    fun `a gateway frame on an account's topic shows the pushed message as its room's notification and goes to the push history`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val message = accounts.aliceMessagesBob()
        // The destructuring skips Alice's client and takes Bob's client, the room id and the event
        // id, in the data class's order.
        val (_, bob, roomId, eventId) = message
        // The same secrets object that registerTopics used, so each session maps to the same
        // secret.
        val secrets = pushClientSecret(context)
        val pushStore = message.registerTopics(context)
        // Bob's topic is stored with the secret derived for his session; that is how the handler
        // maps the secret back to his account.
        assertEquals(secrets.getSecretForUser(bob.sessionId), TeamChatPushStore(context).getAllRegisteredTopics()["topic-bob"])
        // registerTopics left Bob's stream at frame 41, so frame 42 is the next one expected.
        assertEquals("41", TeamChatPushStore(context).getLastMessageId("topic-bob"))
        // Two topics are registered, Alice's and Bob's.
        assertEquals(2, pushStore.getAllRegisteredTopics().size)

        // One database is shared by the handler and by DefaultPushService below, so the history
        // the handler writes can be read back.
        val database = PushDatabaseImpl(context)
        val diagnostic = DiagnosticPushHandler()
        val handler = defaultPushHandler(context, accounts, database = database, diagnosticPushHandler = diagnostic)
        // parseJson reads the whole frame, and its message field is the inner notification JSON as
        // a string.
        val frame = TeamChatPushMessageParser.parseJson(message.gatewayFrame)!!
        // The secret "unknown" matches no account, so handle returns false. The push still reaches
        // the history, as the unresolved entry asserted below.
        assertFalse(handler.handle(mapOf("message" to frame.message!!, "clientSecret" to "unknown"), ""))
        // With Bob's secret, handle returns true. The notification itself only appears once the
        // background work has run.
        assertTrue(handler.handle(mapOf("message" to frame.message!!, "clientSecret" to pushStore.getAllRegisteredTopics()["topic-bob"]!!), ""))

        // Blocks until the worker has shown the notification tagged with the room id.
        val shown = awaitNotification(roomId)
        // The message takes the noisy channel, the title is the room's name, and the text prefixes
        // the body with the display name Alice set in aliceMessagesBob.
        assertEquals(DefaultNotificationChannels.NOISY_CHANNEL_ID, shown.notification.channelId)
        assertEquals("Team", shown.notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Alice: Hello Bob", shown.notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // The event id starts with '$', which the tap intent's URI encodes as %24, so the id is
        // compared in that form.
        assertTrue(shadowOf(shown.notification.contentIntent).savedIntent.dataString!!.contains(eventId.value.replace("$", "%24")))

        // The troubleshooting's test push only reaches its diagnostic handler.
        val testPushSeen = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { diagnostic.state.first() } }
        // The async above starts UNDISPATCHED, so it is already collecting the diagnostic state
        // when this push, carrying TEST_EVENT_ID, is handled.
        val testPush = "{\"notification\":{\"event_id\":\"${DefaultPushHandler.TEST_EVENT_ID}\",\"room_id\":\"${roomId.value}\"}}"
        // The test push carries Bob's real secret, yet handle returns false because it goes to the
        // diagnostic handler, not to the notification path.
        assertFalse(handler.handle(mapOf("message" to testPush, "clientSecret" to secrets.getSecretForUser(bob.sessionId)), ""))
        // Completes once the diagnostic state has emitted; the five-second timeout fails the test
        // otherwise.
        testPushSeen.await()

        // The service reads the same topic store, secrets and database the handler used.
        val service = DefaultPushService(pushStore, secrets, database)
        // Bob's topic is registered, so his provider name is the handler's PROVIDER_INFO.
        assertEquals(DefaultPushHandler.PROVIDER_INFO, service.getCurrentPushProviderName(bob.sessionId))
        // Waits, for up to five seconds, until the history holds all three pushes.
        val history = withTimeout(5_000) { service.pushHistoryItemsFlow().first { it.size == 3 } }
        // The list is in reverse order of arrival: the test push, Bob's message, then the push
        // whose secret matched no account.
        assertEquals(listOf("Test push", null, "no account for the client secret"), history.map { it.comment })
        // Only the push with the unknown secret is left unresolved.
        assertEquals(listOf(true, true, false), history.map { it.hasBeenResolved })
        // The message entry is tied to Bob's session.
        assertEquals(bob.sessionId, history[1].sessionId)
        // After a reset, the history flow's next value is an empty list.
        service.resetPushHistory()
        assertTrue(service.pushHistoryItemsFlow().first().isEmpty())
    }

    @Test
    fun `under the organisation's safest minimum level a pushed message's notification shows neither sender nor body`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val message = accounts.aliceMessagesBob()
        // Registers the topics before the policy changes, so only the security level differs from
        // the first test.
        val pushStore = message.registerTopics(context)
        // The member chose the standard level; the organisation's floor is the safest one.
        TeamChatOrgPolicy.update(TeamChatOrgSettings.NONE.copy(minSecurityLevel = TeamChatSecurityLevel.Level.SAFEST))
        // The finally block resets the organisation settings to NONE even when an assertion fails,
        // so the SAFEST floor applies to this push alone.
        val extras = try {
            val frame = TeamChatPushMessageParser.parseJson(message.gatewayFrame)!!
            // handle still returns true, because the security level changes only what the
            // notification shows.
            assertTrue(defaultPushHandler(context, accounts).handle(mapOf("message" to frame.message!!, "clientSecret" to pushStore.getAllRegisteredTopics()["topic-bob"]!!), ""))
            awaitNotification(message.roomId).notification.extras
        } finally {
            TeamChatOrgPolicy.update(TeamChatOrgSettings.NONE)
        }
        // Although the member's level is STANDARD, the organisation's SAFEST floor wins. The title
        // falls back to "TeamChat" and the text to "New message".
        assertEquals("TeamChat", extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("New message", extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    @Test
    fun `a pushed view-once photo's notification names its kind in place of its caption`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val hello = accounts.aliceMessagesBob()
        // Alice's side of the room created by aliceMessagesBob.
        val room = hello.alice.getJoinedRoom(hello.roomId)!!
        // Sends a raw m.image whose filename starts with once_, so it counts as view-once. Its
        // body acts as a caption that must not reach the notification.
        room.sendRaw("m.room.message", """{"msgtype":"m.image","body":"Meet me at six","filename":"once_cat.jpg","url":"mxc://teamchat.local/cat"}""").getOrThrow()
        // copy keeps both accounts and the room but swaps in the photo's event id, so the gateway
        // frame points at the photo.
        val message = hello.copy(eventId = room.liveTimeline.getLatestEventId().getOrThrow()!!)
        val pushStore = message.registerTopics(context)
        val frame = TeamChatPushMessageParser.parseJson(message.gatewayFrame)!!
        // The push reuses Bob's topic and secret, exactly as in the first test.
        assertTrue(defaultPushHandler(context, accounts).handle(mapOf("message" to frame.message!!, "clientSecret" to pushStore.getAllRegisteredTopics()["topic-bob"]!!), ""))
        // The notification text shows the sender and "View-once photo" instead of the caption
        // "Meet me at six".
        assertEquals("Alice: View-once photo", awaitNotification(message.roomId).notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    /** The notification of [roomId], once the push's background work has shown it. */
    private fun awaitNotification(roomId: RoomId): StatusBarNotification = awaitNotification(context, roomId)
}

/** Alice and Bob share the room "Team", where Alice has sent "Hello Bob": the accounts, the room and the message. */
internal suspend fun StandInAccounts.aliceMessagesBob(): AliceMessagesBob {
    // Each signUp gives a separate client on the same StandInAccounts.
    val alice = signUp("alice")
    val bob = signUp("bob")
    alice.setDisplayName("Alice").getOrThrow()
    // Creates "Team" and names Bob's session; he must still join before he can read the message.
    val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
    bob.joinRoom(roomId).getOrThrow()
    // Sends the message only after Bob has joined.
    alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hello Bob", null, emptyList()).getOrThrow()
    // Reads the latest event id right after sending, so it is the id of "Hello Bob".
    return AliceMessagesBob(alice, bob, roomId, alice.getJoinedRoom(roomId)!!.liveTimeline.getLatestEventId().getOrThrow()!!)
}

/**
 * The view-once test uses copy to point this at a different event.
 */
internal data class AliceMessagesBob(val alice: RustMatrixClient, val bob: RustMatrixClient, val roomId: RoomId, val eventId: EventId) {
    /** The gateway's frame 42, carrying the homeserver's notification of the message. */
    val gatewayFrame: String
        get() {
            // The notification JSON carries the event and room ids and a "high" priority, as the
            // homeserver's push does.
            val notification = "{\"notification\":{\"event_id\":\"${eventId.value}\",\"room_id\":\"${roomId.value}\",\"prio\":\"high\"}}"
            // JsonPrimitive turns the notification JSON into a quoted string with escaped quotes,
            // so it nests inside the frame. For example, {"notification":…} becomes
            // "{\"notification\":…}", and parseJson returns it as frame.message.
            return "{\"id\":\"42\",\"event\":\"message\",\"message\":${JsonPrimitive(notification)}}"
        }

    /** Both accounts' gateway topics registered with their client secrets; Bob's stream stands after frame 41. */
    suspend fun registerTopics(context: Context) = TeamChatPushStore(context).apply {
        // Secrets are derived per session, so each topic gets its own account's secret.
        val secrets = pushClientSecret(context)
        registerTopic("topic-bob", secrets.getSecretForUser(bob.sessionId))
        registerTopic("topic-alice", secrets.getSecretForUser(alice.sessionId))
        // Marks Bob's stream as having reached frame 41, so gatewayFrame's id 42 is the next one.
        setLastMessageId("topic-bob", "41")
    }
}

/**
 * The app's push handler over the accounts' session cache, as the app joins it: a pushed event is fetched and shown
 * by the account's background work (WorkManager, here on a thread of its own), which resolves events and shows
 * notifications as the app does; every push lands in the push history of [database].
 */
internal fun defaultPushHandler(
    context: Context,
    accounts: StandInAccounts,
    securityLevel: DefaultTeamChatSecurityLevel = DefaultTeamChatSecurityLevel(context).apply { publish(TeamChatSecurityLevel.Level.STANDARD) },
    database: PushDatabaseImpl = PushDatabaseImpl(context),
    diagnosticPushHandler: DiagnosticPushHandler = DiagnosticPushHandler(),
): DefaultPushHandler {
    // This BuildMeta is the same DEBUG one the other helpers use.
    val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
    // One history service is shared by the handler and the worker, so both write into the same
    // database.
    val history = DefaultPushHistoryService(database, DefaultSystemClock())
    // The resolver loads pushed events through the accounts' session cache.
    val resolver = DefaultNotifiableEventResolver(accounts.cache, AndroidStringProvider(context.resources))
    // The processor forwards resolved events to the drawer manager on its own SupervisorJob scope.
    // The same processor is also passed to the handler.
    val processor = DefaultNotificationResultProcessor(
        DefaultOnNotifiableEventReceived(notificationDrawerManager(context, securityLevel), CoroutineScope(SupervisorJob())),
        FallbackNotificationFactory(DefaultSystemClock()),
    )
    // The foreground service manager is handed to every worker.
    val foreground = DefaultFetchPushForegroundServiceManager(context)
    // Drops WorkManager first, because WorkManager.initialize throws when an instance already
    // exists.
    dropWorkManager()
    // A single-thread executor runs the workers off the test's thread, one at a time.
    WorkManager.initialize(
        context,
        Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).setWorkerFactory(object : WorkerFactory() {
            // Every worker class name yields a FetchPendingNotificationsWorker wired to this
            // helper's history, resolver and processor.
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                FetchPendingNotificationsWorker(workerParameters, appContext, history, resolver, processor, foreground)
        }).build(),
    )
    // The phone is online: its network reaches the internet (Robolectric's has no capabilities).
    val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    // Builds capabilities with internet access and attaches them to the connectivity manager's
    // active network.
    val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    // One scope is shared by the network monitor, the session observer and the scheduler; its
    // SupervisorJob keeps one failed child from cancelling the others.
    val scope = CoroutineScope(SupervisorJob())
    val networkMonitor = DefaultNetworkMonitor(context, scope, CoroutineDispatchers())
    // Both preferencesDataStoreFactory calls return the same cached factory, so the push data
    // store and the user push stores share it.
    return DefaultPushHandler(
        DefaultPushDataStore(database, DefaultDateFormatter(), CoroutineDispatchers(), preferencesDataStoreFactory(context)),
        pushClientSecret(context),
        buildMeta,
        diagnosticPushHandler,
        history,
        DefaultUserPushStoreFactory(context, preferencesDataStoreFactory(context)),
        NoopAnalyticsService(),
        DefaultSystemClock(),
        DefaultWorkManagerScheduler(WorkManager.getInstance(context), DefaultSessionObserver(accounts.store, scope, CoroutineDispatchers()), scope),
        DefaultSyncPendingNotificationsRequestBuilder.Factory.Impl(
            DefaultSyncPendingNotificationsRequestBuilder.MetroFactory(
                DefaultBuildVersionSdkIntProvider.MetroFactory.INSTANCE,
                { networkMonitor },
                { DefaultFeatureFlagService(emptySet()) },
            ),
        ),
        processor,
        CoroutineDispatchers(),
    )
}

/** The app's notification drawer, showing what its creator builds on the phone's notification manager, as the app joins it. */
internal fun notificationDrawerManager(
    context: Context,
    securityLevel: DefaultTeamChatSecurityLevel = DefaultTeamChatSecurityLevel(context).apply { publish(TeamChatSecurityLevel.Level.STANDARD) },
): DefaultNotificationDrawerManager {
    // This BuildMeta matches the one defaultPushHandler uses.
    val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
    // One manager is shared by the displayer, the creator and the active-notifications provider,
    // so the provider sees what the displayer shows.
    val notificationManager = NotificationManagerCompat.from(context)
    val strings = AndroidStringProvider(context.resources)
    // The same hidden-chats instance goes both to the drawer manager and into travel mode.
    val hiddenChats = DefaultTeamChatHiddenChats(context)
    return DefaultNotificationDrawerManager(
        DefaultNotificationDisplayer(context, notificationManager),
        notificationCreator(context, buildMeta, notificationManager, strings),
        DefaultActiveNotificationsProvider(notificationManager),
        securityLevel,
        hiddenChats,
        DefaultTeamChatTravelMode(context, hiddenChats),
        DefaultTeamChatDecoyMode(),
    )
}

/** The app's preference stores; one factory per app, as a preference store file may be open only once in a process. */
internal fun preferencesDataStoreFactory(context: Context): DefaultPreferencesDataStoreFactory = synchronized(dataStoreFactories) {
    // Entries are keyed by the application context, so every context of one app maps to one
    // factory. The lock serializes callers on the test thread and on WorkManager's thread.
    dataStoreFactories.getOrPut(context.applicationContext) { DefaultPreferencesDataStoreFactory(context) }
}

/**
 * Being a WeakHashMap, the map drops an app's entry once its context is no longer referenced.
 */
private val dataStoreFactories = WeakHashMap<Context, DefaultPreferencesDataStoreFactory>()

/** The app's push client secrets. */
internal fun pushClientSecret(context: Context) =
    DefaultPushClientSecret(DataStorePushClientSecretStore(preferencesDataStoreFactory(context)))

/** Robolectric keeps WorkManager's instance from test to test; dropped, as a new process would have none. */
internal fun dropWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
    // Both fields are private statics set through reflection, so null stands for the receiver and
    // null for the new value.
    WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
}

/** The notification of [roomId], once the push's background work (which WorkManager starts on the main thread) has shown it. */
internal fun awaitNotification(context: Context, roomId: RoomId): StatusBarNotification {
    // The shadow lists the notifications currently shown by Robolectric's notification manager.
    val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    // Waits for at most ten seconds of wall-clock time.
    val deadline = System.currentTimeMillis() + 10_000
    // Notifications are matched by tag, which equals the room id's value. Each pass runs the main
    // looper's queued tasks, then pauses for 50 ms.
    while (notifications.activeNotifications.none { it.tag == roomId.value } && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(50)
    }
    // single throws both when nothing appeared before the deadline and when more than one
    // notification carries the tag.
    return notifications.activeNotifications.single { it.tag == roomId.value }
}

/** The app's notification creator, as the app joins it. */
internal fun notificationCreator(
    context: Context,
    buildMeta: BuildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1),
    notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context),
    strings: AndroidStringProvider = AndroidStringProvider(context.resources),
) = DefaultNotificationCreator(
    context,
    DefaultNotificationChannels(
        notificationManager, strings, context,
        DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta),
        DefaultAppPreferencesStore(preferencesDataStoreFactory(context)),
    ),
    strings,
    PendingIntentFactory(context, DefaultIntentProvider(context, ByteString), DefaultSystemClock(), NotificationActionIds(buildMeta)),
    DefaultNotificationBitmapLoader(context, DefaultBuildVersionSdkIntProvider()),
    DefaultTeamChatDisguise(context),
)
