/*
 * Checks the nickname helpers. One case picks user ids out of an id-to-name map for a mention
 * query, and the others build display and security names from a user id, display name and
 * localpart.
 */
package io.element.android.libraries.teamchat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TeamChatNicknameRulesTest {
    @Test
    fun `mention candidates match ignoring case and accents, an empty query matches no one`() {
        val names = linkedMapOf("@jose:chat.example" to "José Ruiz", "@ann:chat.example" to "Ann", "@joe:chat.example" to "JOSEPH")
        // The query is trimmed and compared without case or accents, so "jose" picks José Ruiz and
        // JOSEPH but not Ann, in the map's insertion order.
        assertEquals(listOf("@jose:chat.example", "@joe:chat.example"), TeamChatNicknameRules.matchingUserIds("  jose ", names))
        // A lone combining accent and a space leave nothing to match, and an empty query returns
        // no ids.
        assertTrue(TeamChatNicknameRules.matchingUserIds("\u0301 ", names).isEmpty())
    }

    @Test
    fun `the security name shows the localpart and id beside the display name`() {
        // The localpart ann2 differs from the display name, so it is shown with the id, which on
        // teamchat.example appears as @ann2.
        assertEquals("Ann (ann2, @ann2)", TeamChatNicknameRules.securityName_2sMOBMc("@ann2:teamchat.example", "Ann", "ann2", "x"))
        // A localpart equal to the display name is left out, and an id on other.example keeps its
        // server part.
        assertEquals("Ann (@ann:other.example)", TeamChatNicknameRules.securityName_2sMOBMc("@ann:other.example", "Ann", "Ann", "x"))
        // A blank display name makes the result the last argument.
        assertEquals("fallback", TeamChatNicknameRules.securityName_2sMOBMc("@ann:other.example", " ", "ann", "fallback"))
        // A blank display name falls back to the localpart.
        assertEquals("ann", TeamChatNicknameRules.displayName_L09xLRg("@ann:teamchat.example", " ", "ann"))
    }
}
