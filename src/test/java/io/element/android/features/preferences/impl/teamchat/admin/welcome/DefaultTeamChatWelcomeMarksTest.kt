/*
 * Checks that welcome marks, kept per admin session and room, are shared between two separately
 * signed-in phones of the same admin. Each phone gets its own session store, authentication
 * service and client cache through phone(), so the two marks objects meet only through the server.
 * The test claims the room on one phone and expects the other phone to see BusyElsewhere. It then
 * marks the welcome sent and wipes the local shared preferences, which forces a read of the shared
 * record. Finally it forgets the room.
 */
package io.element.android.features.preferences.impl.teamchat.admin.welcome

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatWelcomeMarksTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** One of the admin's phones: its own sign-in (a device of its own) and its own clients. */
    private suspend fun phone(): Pair<SessionId, DefaultTeamChatWelcomeMarks> {
        // A new session store per call, so each phone keeps its own sign-in.
        val sessions = DatabaseSessionStore(context)
        val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, sessions), sessions)
        // The homeserver must be set before login. It names the server registered at the start of
        // the test.
        auth.setHomeserver("https://chat.test")
        val sessionId = auth.login("admin", "secret").getOrThrow()
        val clients = MatrixSessionCache(auth)
        // The session's client is restored into the cache up front, so the marks object built over
        // this cache finds it ready.
        clients.getOrRestore(sessionId).getOrThrow()
        return sessionId to DefaultTeamChatWelcomeMarks(context, clients)
    }

    @Test
    fun `a phone's claim holds the admin's other phones back and its sent mark reaches them`() = runBlocking {
        // The account must exist on the local homeserver before either phone logs in.
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("admin", "secret")
        val (admin, first) = phone()
        // A second login of the same user, which makes a separate device with its own client.
        val (_, second) = phone()
        val room = RoomId("!welcome:chat.test")
        val localMarks = context.getSharedPreferences("teamchat_welcome_marks", Context.MODE_PRIVATE)

        first.claim(admin, room)
        // The phone that made the claim still sees Free and may go ahead. Only the other phone is
        // held back.
        assertEquals(`TeamChatWelcomeMarks$State`.Free, first.state(admin, room))
        assertEquals(`TeamChatWelcomeMarks$State`.BusyElsewhere, second.state(admin, room))

        first.markSent(admin, room)
        // The other phone keeps no local mark of its own: it reads the shared record.
        localMarks.edit().clear().commit()
        assertEquals(`TeamChatWelcomeMarks$State`.Sent, second.state(admin, room))

        // forget also clears the shared record, since the second phone reads Free afterwards.
        first.forget(admin, room)
        assertEquals(`TeamChatWelcomeMarks$State`.Free, second.state(admin, room))
    }
}
