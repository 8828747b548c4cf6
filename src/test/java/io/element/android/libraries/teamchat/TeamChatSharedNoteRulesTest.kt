package io.element.android.libraries.teamchat

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TeamChatSharedNoteRulesTest {
    @Test
    fun `a shared note replaces ours only from its current sender, with a paired hub, never from ourselves`() {
        assertTrue(TeamChatSharedNoteRules.accepts_5gMuwNk("@hub:org.test", "@me:org.test", "@hub:org.test", true))
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@hub:org.test", "@me:org.test", "@hub:org.test", false))
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@other:org.test", "@me:org.test", "@hub:org.test", true))
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@me:org.test", "@me:org.test", "@me:org.test", true))
        assertFalse(TeamChatSharedNoteRules.accepts_5gMuwNk("@hub:org.test", "@me:org.test", null, true))
    }
}
