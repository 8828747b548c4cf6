/*
 * Checks that verified-only marking lives in the room's state. A moderator sets it on a room
 * shared with a member, and a new instance with no local copy reads it only after refreshing from
 * the room. Accounts are signed up on a TeamChatOrgServer.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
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

    @After
    fun tearDown() = server.close()

    @Test
    fun `a moderator makes a chat verified-only in its room state and a member reads it there`() = runBlocking {
        val accounts = StandInAccounts(context, server.baseUrl)
        val moderator = accounts.signUp("mod")
        val member = accounts.signUp("member")
        val room = accounts.moderatedRoom(moderator, member)
        val store = accounts.store
        DefaultTeamChatVerifiedOnlyChats(context, store).setVerifiedOnly(moderator.sessionId, room, true).getOrThrow()

        // Empties the local copy, so only the room state can make the later reads true.
        context.getSharedPreferences("teamchat_verified_only", Context.MODE_PRIVATE).edit().clear().commit()
        val chats = DefaultTeamChatVerifiedOnlyChats(context, store)
        // Before the refresh, nothing local marks the room as verified-only.
        assertFalse(chats.isVerifiedOnly(room))
        chats.refresh(member.sessionId, room).getOrThrow()
        assertTrue(chats.isVerifiedOnly(room))
        // A member may not lift it, and the set keeps what the room state says.
        assertTrue(chats.setVerifiedOnly(member.sessionId, room, false).isFailure)
        // A new instance still reads true, so the local copy was kept after the refused change.
        assertTrue(DefaultTeamChatVerifiedOnlyChats(context, store).isVerifiedOnly(room))
        // A room that was never marked reads as not verified-only.
        val other = accounts.moderatedRoom(moderator, member)
        chats.refresh(member.sessionId, other).getOrThrow()
        assertFalse(chats.isVerifiedOnly(other))
    }
}
