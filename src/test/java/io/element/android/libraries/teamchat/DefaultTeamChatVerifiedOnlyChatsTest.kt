package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatVerifiedOnlyChatsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)
    private val room = RoomId("!chat:org.test")
    private val moderator = SessionId("@mod:org.test")
    private val member = SessionId("@member:org.test")

    @After
    fun tearDown() = server.close()

    @Test
    fun `a moderator makes a chat verified-only in its room state and a member reads it there`() = runBlocking {
        listOf(moderator, member).forEach {
            store.addSession(SessionData(it.value, "D", server.addUser(it.value), server.baseUrl, "password", ""))
        }
        server.addModerator(room.value, moderator.value)
        DefaultTeamChatVerifiedOnlyChats(context, store).setVerifiedOnly(moderator, room, true).getOrThrow()

        context.getSharedPreferences("teamchat_verified_only", Context.MODE_PRIVATE).edit().clear().commit()
        val chats = DefaultTeamChatVerifiedOnlyChats(context, store)
        assertFalse(chats.isVerifiedOnly(room))
        chats.refresh(member, room).getOrThrow()
        assertTrue(chats.isVerifiedOnly(room))
        // A member may not lift it, and the set keeps what the room state says.
        assertTrue(chats.setVerifiedOnly(member, room, false).isFailure)
        assertTrue(DefaultTeamChatVerifiedOnlyChats(context, store).isVerifiedOnly(room))
        // A room that was never marked reads as not verified-only.
        chats.refresh(member, RoomId("!other:org.test")).getOrThrow()
        assertFalse(chats.isVerifiedOnly(RoomId("!other:org.test")))
    }
}
