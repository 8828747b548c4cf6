/*
 * Checks publishing and reading "last seen" against a TeamChatOrgServer with alice and bob signed
 * in. The first test covers what bob reads after alice publishes, that an unchanged value is not
 * sent again, and that hiding it shows only Recently. The second test uses a MockWebServer that
 * answers the first request with 429 and a retry time. It checks that the next publish waits that
 * long and resends the same body.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatLastSeenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)
    private val lastSeen = DefaultTeamChatLastSeen(context, store, DefaultTeamChatAdminInsights(store))
    private val alice = UserId("@alice:chat.example")
    private val bob = UserId("@bob:chat.example")

    init {
        runBlocking {
            listOf(alice, bob).forEach { store.addSession(SessionData(it.value, "D", server.addUser(it.value), server.baseUrl, "password", "")) }
        }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun `a published last seen is what another member reads, a repeat is not sent again, and a hidden one shows only recently`() = runBlocking {
        // Before alice publishes anything, bob reads the fallback Recently.
        assertEquals(TeamChatLastSeen.Value.Recently, lastSeen.lastSeen(bob, alice))
        lastSeen.publish(alice, isInApp = true).getOrThrow()
        val sentAt = server.user(alice.value)!!.lastSeenTs!!
        assertEquals(TeamChatLastSeen.Value.Online, lastSeen.lastSeen(bob, alice))
        // After a pause of a few milliseconds, a resent publish would carry a newer timestamp, so
        // an unchanged lastSeenTs shows the repeat was not sent.
        Thread.sleep(5)
        lastSeen.publish(alice, isInApp = true).getOrThrow()
        assertEquals(sentAt, server.user(alice.value)!!.lastSeenTs)

        // Each publish waits out the throttle's interval.
        lastSeen.publish(alice, isInApp = false).getOrThrow()
        val seen = lastSeen.lastSeen(bob, alice) as TeamChatLastSeen.Value.At
        // Leaving the app turns Online into an At timestamp, which must be under a minute old.
        assertTrue(System.currentTimeMillis() - seen.timestampMillis < 60_000)
        lastSeen.setShared(false)
        lastSeen.publish(alice, isInApp = true).getOrThrow()
        // With sharing off, even an in-app publish leaves bob reading Recently.
        assertEquals(TeamChatLastSeen.Value.Recently, lastSeen.lastSeen(bob, alice))
    }

    @Test
    fun `a rate-limited publish blocks the next one until the server's retry time, then the same body is sent again`() = runBlocking {
        // Longer than the throttle's own spacing, so only the block explains the wait.
        val retryAfterMs = 2_500L
        // Holds each request's arrival time and body; it is written from the server's thread and
        // read by the test.
        val received = CopyOnWriteArrayList<Pair<Long, String>>()
        val presence = MockWebServer()
        presence.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                received += System.currentTimeMillis() to request.body!!.utf8()
                // Only the first request is rate-limited; later ones get 200.
                return if (received.size == 1) MockResponse.Builder().code(429).body("""{"retry_after_ms":$retryAfterMs}""").build()
                else MockResponse.Builder().code(200).body("{}").build()
            }
        }
        presence.start()
        val carol = UserId("@carol:chat.example")
        // carol's session points at this mock server, so her publishes reach the dispatcher above.
        store.addSession(SessionData(carol.value, "D", "token", presence.url("/").toString(), "password", ""))
        try {
            val start = System.currentTimeMillis()
            lastSeen.publish(carol, isInApp = true).getOrThrow()
            // The first call returned success despite the 429 and did not retry, since only two
            // requests arrive. This call waits out the block and sends the same body.
            lastSeen.publish(carol, isInApp = true).getOrThrow()
            assertEquals(2, received.size)
            assertEquals(received[0].second, received[1].second)
            // Measured from before the first publish, so the second request must arrive at least
            // 2,500 ms after it.
            assertTrue(received[1].first - start >= retryAfterMs)
        } finally {
            presence.close()
        }
    }
}
