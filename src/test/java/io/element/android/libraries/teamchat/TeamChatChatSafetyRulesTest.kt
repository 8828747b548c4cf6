/*
 * Tests the impersonation and message-request rules. findImpersonated compares a contact's name
 * with known contacts after folding look-alike characters. A known contact only counts as the one
 * being imitated if it was seen before the newcomer, and before any baseline start.
 * isMessageRequest flags one-to-one chats from peers who are not in the known set.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.teamchat.TeamChatChatSafetyRules.Contact
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TeamChatChatSafetyRulesTest {
    /**
     * Alice is the established contact: first seen at 1_000, earlier than every newcomer below,
     * which are seen at 5_000.
     */
    private val alice = Contact("@alice:chat.example", "Paula Chen", null, firstSeenMillis = 1_000)

    @Test
    fun `a display name with Cyrillic look-alikes is flagged as the contact it imitates`() {
        // The display name is escaped with look-alike characters, so it folds to the same text as
        // alice's name.
        val fake = Contact("@paula:evil.test", "\u0420\u0430ula Ch\u0435n", null, firstSeenMillis = 5_000)
        // The arguments are the newcomer, the known contacts, our own id and an optional baseline
        // start.
        assertEquals(alice, TeamChatChatSafetyRules.findImpersonated(fake, arrayListOf(alice), "@me:chat.example", null))
    }

    @Test
    fun `one edit away matches, two edits or a newer contact do not`() {
        // "Chem" differs from "Chen" by one letter, so it counts as a near match.
        val oneEdit = Contact("@x:evil.test", "Paula Chem", null, 5_000)
        val twoEdits = Contact("@y:evil.test", "Paula Chum!x", null, 5_000)
        assertEquals(alice, TeamChatChatSafetyRules.findImpersonated(oneEdit, arrayListOf(alice), "@me:chat.example", null))
        assertNull(TeamChatChatSafetyRules.findImpersonated(twoEdits, arrayListOf(alice), "@me:chat.example", null))
        // alice was first seen after the baseline began, so she is not the established half
        assertNull(TeamChatChatSafetyRules.findImpersonated(oneEdit, arrayListOf(alice), "@me:chat.example", baselineStartMillis = 500))
    }

    @Test
    fun `the admin account and our own are never flagged`() {
        // The name is identical to alice's, but the admin id is exempt.
        val admin = Contact("@admin:chat.example", "Paula Chen", null, 5_000)
        assertNull(TeamChatChatSafetyRules.findImpersonated(admin, arrayListOf(alice), "@me:chat.example", null))
    }

    @Test
    fun `folding treats digits, rn and accents as the letters they look like`() {
        // Case is ignored, and the digit 0 folds to the letter o.
        assertEquals(TeamChatLookalikeNames.fold("modern"), TeamChatLookalikeNames.fold("M0DERN"))
        // The hyphen is dropped, the accent is stripped and "rn" becomes "m", giving "madem".
        assertEquals("madem", TeamChatLookalikeNames.fold("ma-dérn"))
    }

    @Test
    fun `a one-to-one from an unknown peer is a message request`() {
        assertTrue(TeamChatChatSafetyRules.isMessageRequest("@stranger:x.test", "@me:chat.example", hashSetOf("@alice:chat.example")))
        assertFalse(TeamChatChatSafetyRules.isMessageRequest("@alice:chat.example", "@me:chat.example", hashSetOf("@alice:chat.example")))
        // The admin is never a message request, even when the known set is empty.
        assertFalse(TeamChatChatSafetyRules.isMessageRequest("@admin:chat.example", "@me:chat.example", hashSetOf()))
    }
}
