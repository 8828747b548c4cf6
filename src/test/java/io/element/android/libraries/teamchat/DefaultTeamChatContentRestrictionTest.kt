/*
 * Checks content restriction kept as room state. A moderator sets it and sees it at once; a member
 * whose local copy has been cleared reads false until refresh loads it from the room state. A
 * member's attempt to lift the restriction fails with NotAllowedException and leaves it in place.
 * The parser for change events is also checked: enabled must be a JSON boolean, a non-boolean
 * value reads as false, and content that is not an object gives null.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.RoomId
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
class DefaultTeamChatContentRestrictionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `a moderator restricts a chat and another member reads it from the room state`() = runBlocking {
        val accounts = StandInAccounts(context, server.baseUrl)
        val mod = accounts.signUp("mod")
        val room = accounts.moderatedRoom(mod, accounts.signUp("member")).value
        val moderator = DefaultTeamChatContentRestriction(context, accounts.store)
        // Sets the restriction as the moderator; isRestricted then answers from what this instance
        // already holds.
        moderator.setRestricted("@mod:chat.example", room, true).getOrThrow()
        assertTrue(moderator.isRestricted(RoomId(room)))

        // Clears the shared preferences file where the restriction is kept locally, so the
        // member's instance cannot read the value the moderator's instance left there.
        context.getSharedPreferences("teamchat_restrict_content", Context.MODE_PRIVATE).edit().clear().commit()
        val member = DefaultTeamChatContentRestriction(context, accounts.store)
        assertFalse(member.isRestricted(RoomId(room)))
        // Refresh reads the room's state as the member and updates the local value.
        member.refresh("@member:chat.example", room).getOrThrow()
        assertTrue(member.isRestricted(RoomId(room)))
        // a member is not allowed to lift it
        assertTrue(member.setRestricted("@member:chat.example", room, false).exceptionOrNull() is TeamChatContentRestriction.NotAllowedException)
        assertTrue(member.isRestricted(RoomId(room)))
    }

    @Test
    fun `the enabled flag is read from a change event's content`() {
        assertTrue(TeamChatContentRestriction.enabledInEvent("""{"type":"app.teamchat.restrict_content","content":{"enabled":true}}""")!!)
        // The string "yes" is not a boolean, so the flag reads as false rather than null.
        assertFalse(TeamChatContentRestriction.enabledInEvent("""{"content":{"enabled":"yes"}}""")!!)
        assertTrue(TeamChatContentRestriction.enabledInEvent("""{"content":"x"}""") == null)
    }
}
