package io.element.android.libraries.push.impl.notifications

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.push.impl.notifications.channels.NotificationChannelsKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NotifiableMessageEventTest {
    @Test
    fun `a received message becomes a notifiable event with each value in its place`() {
        val event = buildNotifiableMessageEvent(
            sessionId = SessionId("@bob:chat.test"),
            senderId = UserId("@alice:chat.test"),
            roomId = RoomId("!room:chat.test"),
            eventId = EventId("\$event1"),
            noisy = true,
            timestamp = 1234L,
            senderDisambiguatedDisplayName = "Alice",
            body = "Hello Bob",
            roomName = "Team",
            roomIsDirect = true,
            roomAvatarPath = null,
            senderAvatarUrl = "mxc://chat.test/a",
        )
        assertEquals("@bob:chat.test", event.getSessionId_91diXzY())
        assertEquals("!room:chat.test", event.getRoomId_GZsgYHY())
        assertEquals("\$event1", event.getEventId_ZD3Lq48())
        assertEquals(UserId("@alice:chat.test"), event.senderId)
        assertEquals("Alice", event.senderDisambiguatedDisplayName)
        assertEquals("Hello Bob", event.body)
        assertEquals("Team", event.roomName)
        assertEquals("mxc://chat.test/a", event.senderAvatarPath)
        assertEquals("m.room.message", event.type)
        assertTrue(event.noisy && event.roomIsDirect)
        assertFalse(event.isRedacted() || event.canBeReplaced || event.hasMentionOrReply)
        assertNull(event.threadId)
    }

    @Test
    fun `only media whose file name starts with once_ is view-once, and message channels get versioned ids`() {
        assertTrue(ImageMessageType("once_1.jpg", "photo", null).isTeamChatViewOnce())
        assertTrue(VoiceMessageType("once_2.ogg", "voice", null).isTeamChatViewOnce())
        assertFalse(ImageMessageType("Once_1.jpg", "photo", null).isTeamChatViewOnce())
        assertFalse(ImageMessageType(null, "photo", null).isTeamChatViewOnce())
        assertFalse(TextMessageType("once_ text", null).isTeamChatViewOnce())
        assertEquals("messages_v2", NotificationChannelsKt.versionedChannelId(2, "messages"))
        assertEquals("messages", NotificationChannelsKt.versionedChannelId(0, "messages"))
    }
}
