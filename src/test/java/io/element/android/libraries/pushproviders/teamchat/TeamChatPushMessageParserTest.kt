/*
 * Checks that gateway frames parse into TeamChatPushFrame: surrounding whitespace and unknown keys
 * such as time are ignored, absent fields keep their defaults, and blank, null or truncated input
 * returns null instead of throwing.
 */
package io.element.android.libraries.pushproviders.teamchat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TeamChatPushMessageParserTest {
    @Test
    fun `a gateway frame decodes with unknown keys, and blank or broken frames are skipped`() {
        assertEquals(
            TeamChatPushFrame(id = "42", event = "message", message = "{\"event_id\":\"\$e\"}"),
            TeamChatPushMessageParser.parseJson(" {\"id\":\"42\",\"event\":\"message\",\"message\":\"{\\\"event_id\\\":\\\"\$e\\\"}\",\"time\":1} "),
        )
        assertEquals(TeamChatPushFrame(id = "7", event = "keepalive"), TeamChatPushMessageParser.parseJson("{\"id\":\"7\",\"event\":\"keepalive\"}"))
        assertNull(TeamChatPushMessageParser.parseJson("   "))
        assertNull(TeamChatPushMessageParser.parseJson(null))
        // A frame cut off after a key gives null.
        assertNull(TeamChatPushMessageParser.parseJson("{\"id\":"))
    }
}
