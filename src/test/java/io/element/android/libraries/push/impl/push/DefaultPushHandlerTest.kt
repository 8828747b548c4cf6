package io.element.android.libraries.push.impl.push

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushMessageParser
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultPushHandlerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a gateway frame on an account's topic shows the pushed message as its room's notification`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val message = accounts.aliceMessagesBob()
        val (_, bob, roomId, eventId) = message
        val secrets = DefaultPushClientSecret(context)
        val pushStore = message.registerTopics(context)
        assertEquals(secrets.getSecretForUser(bob.sessionId), TeamChatPushStore(context).getAllRegisteredTopics()["topic-bob"])
        assertEquals("41", TeamChatPushStore(context).getLastMessageId("topic-bob"))
        assertEquals(2, pushStore.getAllRegisteredTopics().size)

        val handler = defaultPushHandler(context, accounts)
        val frame = TeamChatPushMessageParser.parseJson(message.gatewayFrame)!!
        assertFalse(handler.handle(mapOf("message" to frame.message!!, "clientSecret" to "unknown"), ""))
        assertTrue(handler.handle(mapOf("message" to frame.message!!, "clientSecret" to pushStore.getAllRegisteredTopics()["topic-bob"]!!), ""))

        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).activeNotifications.single()
        assertEquals(roomId.value, shown.tag)
        assertEquals(DefaultNotificationChannels.NOISY_CHANNEL_ID, shown.notification.channelId)
        assertEquals("Team", shown.notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Alice: Hello Bob", shown.notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertTrue(shadowOf(shown.notification.contentIntent).savedIntent.dataString!!.contains(eventId.value.replace("$", "%24")))
    }

    @Test
    fun `under the organisation's safest minimum level a pushed message's notification shows neither sender nor body`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val message = accounts.aliceMessagesBob()
        val pushStore = message.registerTopics(context)
        // The member chose the standard level; the organisation's floor is the safest one.
        TeamChatOrgPolicy.update(TeamChatOrgSettings.NONE.copy(minSecurityLevel = TeamChatSecurityLevel.Level.SAFEST))
        try {
            val frame = TeamChatPushMessageParser.parseJson(message.gatewayFrame)!!
            assertTrue(defaultPushHandler(context, accounts).handle(mapOf("message" to frame.message!!, "clientSecret" to pushStore.getAllRegisteredTopics()["topic-bob"]!!), ""))
        } finally {
            TeamChatOrgPolicy.update(TeamChatOrgSettings.NONE)
        }
        val extras = shadowOf(context.getSystemService(NotificationManager::class.java)).activeNotifications.single().notification.extras
        assertEquals("TeamChat", extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("New message", extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }
}

/** Alice and Bob share the room "Team", where Alice has sent "Hello Bob": the accounts, the room and the message. */
internal suspend fun StandInAccounts.aliceMessagesBob(): AliceMessagesBob {
    val alice = signUp("alice")
    val bob = signUp("bob")
    alice.setDisplayName("Alice").getOrThrow()
    val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
    bob.joinRoom(roomId).getOrThrow()
    alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hello Bob", null, emptyList()).getOrThrow()
    return AliceMessagesBob(alice, bob, roomId, alice.getJoinedRoom(roomId)!!.liveTimeline.getLatestEventId().getOrThrow()!!)
}

internal data class AliceMessagesBob(val alice: RustMatrixClient, val bob: RustMatrixClient, val roomId: RoomId, val eventId: EventId) {
    /** The gateway's frame 42, carrying the homeserver's notification of the message. */
    val gatewayFrame: String
        get() {
            val notification = "{\"notification\":{\"event_id\":\"${eventId.value}\",\"room_id\":\"${roomId.value}\",\"prio\":\"high\"}}"
            return "{\"id\":\"42\",\"event\":\"message\",\"message\":${JsonPrimitive(notification)}}"
        }

    /** Both accounts' gateway topics registered with their client secrets; Bob's stream stands after frame 41. */
    fun registerTopics(context: Context) = TeamChatPushStore(context).apply {
        val secrets = DefaultPushClientSecret(context)
        registerTopic("topic-bob", secrets.getSecretForUser(bob.sessionId))
        registerTopic("topic-alice", secrets.getSecretForUser(alice.sessionId))
        setLastMessageId("topic-bob", "41")
    }
}

/** The app's push handler over the accounts' session cache, resolving events and showing notifications as the app does. */
internal fun defaultPushHandler(
    context: Context,
    accounts: StandInAccounts,
    securityLevel: DefaultTeamChatSecurityLevel = DefaultTeamChatSecurityLevel(context).apply { publish(TeamChatSecurityLevel.Level.STANDARD) },
) = DefaultPushHandler(
    DefaultPushClientSecret(context),
    DefaultNotifiableEventResolver(accounts.cache),
    DefaultNotificationResultProcessor(
        DefaultNotificationDisplayer(
            context,
            DefaultNotificationChannels(context),
            PendingIntentFactory(context, DefaultIntentProvider(context, ByteString), DefaultSystemClock(), NotificationActionIds()),
            securityLevel,
        ),
    ),
)
