/*
 * Tests DefaultTeamChatDisappearingMessages against a tiny local HTTP server, and the pure expiry
 * rule. The server answers requests in order from a scripted list and records each request line
 * with its body. A session stored in DatabaseSessionStore points at the server, so the class's
 * state requests reach it. The tests check the request path and body, the lifetimes kept per room,
 * the cutoff kept after a change, and how refusals map to exceptions.
 */
package io.element.android.libraries.teamchat

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TeamChatDisappearingMessagesTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val room = RoomId("!room:example.org")
    private val week = 604800000L

    /** Answers each request with the next of [replies] (status and body) and keeps what it got. */
    private class Server(vararg replies: Pair<Int, String>) : AutoCloseable {
        /**
         * Port 0 makes the system pick a free port, which the url below reports.
         */
        private val socket = ServerSocket(0)
        val received = CopyOnWriteArrayList<String>()
        val url = "http://localhost:${socket.localPort}"

        init {
            // A single thread serves the replies in order, one connection each. runCatching lets a
            // failed accept, for example after close, skip a reply instead of ending the thread
            // with an exception.
            thread {
                for ((code, body) in replies) runCatching {
                    socket.accept().use { s ->
                        val input = s.getInputStream().bufferedReader()
                        // Reads header lines up to the blank line; the first line is the request
                        // line.
                        val head = generateSequence { input.readLine()?.takeIf { it.isNotEmpty() } }.toList()
                        // The header name is matched ignoring case, and the length is 0 when the
                        // header is missing.
                        val length = head.firstOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toInt() ?: 0
                        received.add(head.first() + " " + CharArray(length).also { input.read(it) }.concatToString())
                        // Connection: close makes the client open a new connection for each
                        // request, which matches the one-accept-per-reply loop.
                        s.getOutputStream().write("HTTP/1.1 $code X\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n$body".toByteArray())
                    }
                }
            }
        }

        override fun close() = socket.close()
    }

    @Test
    fun `a lifetime set on the server is kept per room, and changing it keeps the older limit`() = runBlocking {
        // Two successful PUTs, then a 404 for the state request that refresh makes.
        Server(200 to "{}", 200 to "{}", 404 to "{}").use { server ->
            val store = DatabaseSessionStore(context)
            // server.url is the session's homeserver address, so every call goes to the fake
            // server.
            store.addSession(SessionData("@alice:example.org", "DEV", "token", server.url, "password", "path"))
            val messages = DefaultTeamChatDisappearingMessages(context, store)

            assertTrue(messages.setLifetime("@alice:example.org", room, week).isSuccess)
            assertEquals(mapOf(room.value to week), messages.lifetimes.value)
            // The room id is percent-encoded: "!" becomes %21 and ":" becomes %3A.
            assertTrue(server.received[0].startsWith("PUT /_matrix/client/v3/rooms/%21room%3Aexample.org/state/m.room.retention/"))
            assertTrue(server.received[0].endsWith("{\"max_lifetime\":$week}"))
            // No older limit exists yet, so there is no cutoff.
            assertNull(messages.expiredBefore(room))

            // Going from a week to a day keeps the week-old cutoff, so messages older than a week
            // count as expired.
            val before = System.currentTimeMillis()
            messages.setLifetime("@alice:example.org", room, 86400000L)
            assertTrue(messages.expiredBefore(room)!! >= before - week)

            // No retention state on the server: the room has no lifetime any more.
            assertTrue(messages.refresh("@alice:example.org", room).isSuccess)
            // The 404 for the retention state clears the room's entry.
            assertEquals(emptyMap<String, Long>(), messages.lifetimes.value)
        }
    }

    @Test
    fun `not being in the room is told apart from other refusals`() = runBlocking {
        // Both replies are M_FORBIDDEN. Only the error text tells "not in room" apart from a
        // missing permission.
        Server(403 to """{"errcode":"M_FORBIDDEN","error":"User not in room"}""", 403 to """{"errcode":"M_FORBIDDEN","error":"No power"}""").use { server ->
            val store = DatabaseSessionStore(context)
            store.addSession(SessionData("@alice:example.org", "DEV", "token", server.url, "password", "path"))
            val messages = DefaultTeamChatDisappearingMessages(context, store)
            assertTrue(messages.setLifetime("@alice:example.org", room, week).exceptionOrNull() is `TeamChatDisappearingMessages$NotInRoomException`)
            assertTrue(messages.setLifetime("@alice:example.org", room, week).exceptionOrNull() is `TeamChatDisappearingMessages$NotAllowedException`)
            // A failed call leaves the stored lifetimes unchanged.
            assertEquals(emptyMap<String, Long>(), messages.lifetimes.value)
        }
    }

    @Test
    fun `a message expires by its own age or by the room's limit, never without a timestamp`() {
        // Sent at 1_000 with a lifetime of 500, the message expires at 1_500, inclusive; at 1_499
        // it is still kept.
        assertTrue(TeamChatDisappearingMessages.isExpired(1_000L, 500L, 1_500L, null))
        assertFalse(TeamChatDisappearingMessages.isExpired(1_000L, 500L, 1_499L, null))
        // With no lifetime of its own, the message still expires because it was sent before the
        // room's cutoff of 1_001.
        assertTrue(TeamChatDisappearingMessages.isExpired(1_000L, null, 1_000L, 1_001L))
        // A timestamp of 0 counts as missing, so the message never expires, even past both limits.
        assertFalse(TeamChatDisappearingMessages.isExpired(0L, 1L, 99L, 99L))
    }
}
