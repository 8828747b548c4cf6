/*
 * Checks two parts of the notification code under Robolectric. The first test builds a message
 * event, passes its getters into PendingIntentFactory, and reads the room pending intent back
 * through Robolectric's shadow, checking its target activity, action and deep-link URI. The second
 * test checks two naming rules: which media messages count as view-once, and how channel ids get a
 * version suffix.
 */
package io.element.android.libraries.push.impl.notifications

import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.push.impl.notifications.channels.NotificationChannelsKt
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.TeamChatMainActivity
import io.element.android.x.intent.DefaultIntentProvider
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotifiableMessageEventTest {
    @Test
    fun `a received message becomes a notifiable event whose pending intent opens its room in the main activity`() {
        // The event carries a thread id, so the deep link below ends with a thread segment. The
        // direct flag, room name and avatars go into the event but do not show up in the URI.
        val event = buildNotifiableMessageEvent(
            sessionId = SessionId("@bob:chat.test"),
            senderId = UserId("@alice:chat.test"),
            roomId = RoomId("!room:chat.test"),
            eventId = EventId("\$event1"),
            noisy = true,
            timestamp = 1234L,
            senderDisambiguatedDisplayName = "Alice",
            body = "Hello Bob",
            threadId = ThreadId("\$thread"),
            roomName = "Team",
            roomIsDirect = true,
            roomAvatarPath = null,
            senderAvatarUrl = "mxc://chat.test/a",
        )
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The factory is wired as the app wires it, with a DEBUG BuildMeta. The thread id is
        // passed as its raw value, and it is non-null here because threadId was set above.
        val pendingIntent = PendingIntentFactory(context, DefaultIntentProvider(context, ByteString), DefaultSystemClock(), NotificationActionIds(BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)))
            .createRoomPendingIntent__3z7t_o(event.getSessionId_91diXzY(), event.getRoomId_GZsgYHY(), event.getEventId_ZD3Lq48(), event.threadId?.value, null)
        // A PendingIntent does not expose its Intent through the public API, so the shadow's saved
        // intent is read instead.
        val shadow = shadowOf(pendingIntent)
        // The intent must both start an activity and be immutable; either flag alone fails the
        // test.
        assertTrue(shadow.isActivity && shadow.isImmutable)
        assertEquals(TeamChatMainActivity::class.java.name, shadow.savedIntent.component!!.className)
        // The data URI below percent-encodes each id: '!' becomes %21, ':' becomes %3A and '$'
        // becomes %24. For example, !room:chat.test turns into %21room%3Achat.test.
        assertEquals(Intent.ACTION_VIEW, shadow.savedIntent.action)
        // No alias: its segment stays empty so the event and the thread keep their places.
        assertEquals("elementx://open/%21room%3Achat.test//%24event1/%24thread", shadow.savedIntent.dataString)
    }

    @Test
    fun `only media whose file name starts with once_ is view-once, and message channels get versioned ids`() {
        // An image and a voice message both count as view-once when their file name starts with
        // once_.
        assertTrue(ImageMessageType("once_1.jpg", "photo", null).isTeamChatViewOnce())
        assertTrue(VoiceMessageType("once_2.ogg", "voice", null).isTeamChatViewOnce())
        // The prefix check is case-sensitive, so Once_1.jpg is not view-once.
        assertFalse(ImageMessageType("Once_1.jpg", "photo", null).isTeamChatViewOnce())
        // A media message with a null file name is not view-once.
        assertFalse(ImageMessageType(null, "photo", null).isTeamChatViewOnce())
        // A text message is never view-once, even when its body begins with once_.
        assertFalse(TextMessageType("once_ text", null).isTeamChatViewOnce())
        // Version 2 appends _v2 to the base id, while version 0 returns the base id unchanged.
        assertEquals("messages_v2", NotificationChannelsKt.versionedChannelId(2, "messages"))
        assertEquals("messages", NotificationChannelsKt.versionedChannelId(0, "messages"))
    }
}
