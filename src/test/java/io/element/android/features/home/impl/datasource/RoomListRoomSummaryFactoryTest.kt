/*
 * Checks how the room summary factory builds a row's preview line from a room's latest event,
 * using the info of a real room. One message event is fed three ways: in a non-direct room, in the
 * same info copied as direct, and retyped as a topic event. Only one field changes per call, so
 * each assertion isolates one rule.
 */
package io.element.android.features.home.impl.datasource

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.home.impl.roomListRoomSummaryFactory
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomListRoomSummaryFactoryTest {
    @Test
    fun `a row's preview line tells a message, after its sender outside a direct chat, and no other event`() = runBlocking {
        val context: Context = ApplicationProvider.getApplicationContext()
        val alice = StandInAccounts(context).signUp("alice")
        val info = alice.getRoom(alice.createRoom("Plans", null, false, emptyList()).getOrThrow())!!.info()
        val factory = roomListRoomSummaryFactory(context, alice)
        // Between the three calls only the direct flag or the event type changes. A sender prefix
        // appears only in the non-direct case, and a non-message type gives no preview at all.
        val message = RoomSummary.LatestEvent(UserId("@bob:chat.test"), "Bob", "m.room.message", "Lunch at noon?", 0)
        assertEquals("Bob: Lunch at noon?", factory.create(info, message).latestEvent)
        assertEquals("Lunch at noon?", factory.create(info.copy(isDirect = true), message).latestEvent)
        assertNull(factory.create(info, message.copy(type = "m.room.topic")).latestEvent)
    }
}
