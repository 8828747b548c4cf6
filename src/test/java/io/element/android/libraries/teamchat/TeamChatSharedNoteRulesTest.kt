/*
 * Checks TeamChatSharedNoteRules.accepts, which decides whether an incoming shared note may
 * replace ours.
 */
package io.element.android.libraries.teamchat

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TeamChatSharedNoteRulesTest {
    @Test
    fun `a shared note replaces ours only from its current sender, with a paired hub, never from ourselves`() {
        // Accepted: the sender is the current sender and the hub is paired.
        assertTrue(TeamChatSharedNoteRules.accepts_5gMuwNk("@hub:chat.example", "@me:chat.example", "@hub:chat.example", true))
        // The same sender with no paired hub is refused.
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@hub:chat.example", "@me:chat.example", "@hub:chat.example", false))
        // A sender other than the current one is refused.
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@other:chat.example", "@me:chat.example", "@hub:chat.example", true))
        // Our own id is refused even when it is also the current sender.
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@me:chat.example", "@me:chat.example", "@me:chat.example", true))
        // With no current sender, no note is accepted.
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@hub:chat.example", "@me:chat.example", null, true))
    }
}
