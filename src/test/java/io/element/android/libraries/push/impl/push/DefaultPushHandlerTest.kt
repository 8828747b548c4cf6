package io.element.android.libraries.push.impl.push

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushMessageParser
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider
import kotlinx.coroutines.runBlocking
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
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        alice.setDisplayName("Alice").getOrThrow()
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hello Bob", null, emptyList()).getOrThrow()
        val eventId = alice.getJoinedRoom(roomId)!!.liveTimeline.getLatestEventId().getOrThrow()!!

        val secrets = DefaultPushClientSecret(context)
        val pushStore = TeamChatPushStore(context)
        pushStore.registerTopic("topic-bob", secrets.getSecretForUser(bob.sessionId))
        pushStore.registerTopic("topic-alice", secrets.getSecretForUser(alice.sessionId))
        pushStore.setLastMessageId("topic-bob", "41")
        assertEquals(secrets.getSecretForUser(bob.sessionId), TeamChatPushStore(context).getAllRegisteredTopics()["topic-bob"])
        assertEquals("41", TeamChatPushStore(context).getLastMessageId("topic-bob"))
        assertEquals(2, pushStore.getAllRegisteredTopics().size)

        val handler = DefaultPushHandler(
            secrets,
            accounts.cache,
            DefaultNotificationDisplayer(
                context,
                DefaultNotificationChannels(context),
                PendingIntentFactory(context, DefaultIntentProvider(context, ByteString), DefaultSystemClock(), NotificationActionIds()),
            ),
        )
        val notify = "{\"notification\":{\"event_id\":\"${eventId.value}\",\"room_id\":\"${roomId.value}\",\"prio\":\"high\"}}"
        val frame = TeamChatPushMessageParser.parseJson("{\"id\":\"42\",\"event\":\"message\",\"message\":${kotlinx.serialization.json.JsonPrimitive(notify)}}")!!
        assertFalse(handler.handle(mapOf("message" to frame.message!!, "clientSecret" to "unknown"), ""))
        assertTrue(handler.handle(mapOf("message" to frame.message!!, "clientSecret" to pushStore.getAllRegisteredTopics()["topic-bob"]!!), ""))

        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).activeNotifications.single()
        assertEquals(roomId.value, shown.tag)
        assertEquals(DefaultNotificationChannels.NOISY_CHANNEL_ID, shown.notification.channelId)
        assertEquals("Team", shown.notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Alice: Hello Bob", shown.notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertTrue(shadowOf(shown.notification.contentIntent).savedIntent.dataString!!.contains(eventId.value.replace("$", "%24")))
    }
}
