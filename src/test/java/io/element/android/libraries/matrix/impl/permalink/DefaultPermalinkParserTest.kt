/*
 * Checks that DefaultPermalinkParser reads user, room, event and alias links in both the matrix.to
 * and the matrix: URI forms to the same PermalinkData. It also checks that links it does not
 * accept come back as FallbackLink holding the input.
 */
package io.element.android.libraries.matrix.impl.permalink

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultPermalinkParserTest {
    private val parser = DefaultPermalinkParser()

    @Test
    fun `links to a user, a room, an event in it and a room address are read in both forms`() {
        // The event link carries its via servers from the query string.
        val event = PermalinkData.RoomLink(RoomIdOrAlias.Id(RoomId("!team:chat.test")), EventId("\$abc"), listOf("chat.test"))
        // In the matrix.to form the !, : and $ are percent-encoded, and they must be decoded to
        // match the ids.
        assertEquals(event, parser.parse("https://matrix.to/#/%21team%3Achat.test/%24abc?via=chat.test"))
        assertEquals(event, parser.parse("matrix:roomid/team:chat.test/e/abc?via=chat.test"))
        assertEquals(PermalinkData.UserLink(UserId("@bob:chat.test")), parser.parse("https://matrix.to/#/@bob:chat.test"))
        assertEquals(PermalinkData.UserLink(UserId("@bob:chat.test")), parser.parse("matrix:u/bob:chat.test"))
        // An alias link has no event and an empty via list.
        val alias = PermalinkData.RoomLink(RoomIdOrAlias.Alias(RoomAlias("#general:chat.test")), null, emptyList())
        assertEquals(alias, parser.parse("https://matrix.to/#/%23general:chat.test"))
        assertEquals(alias, parser.parse("matrix:r/general:chat.test"))
    }

    @Test
    fun `other links and malformed ids fall back to the link itself`() {
        // The cases are a foreign host, an id with no sigil or server, a user link with an extra
        // event segment, a matrix:u link with an event part, and an unknown matrix: type.
        listOf(
            "https://example.org/#/@bob:chat.test",
            "https://matrix.to/#/bob",
            "https://matrix.to/#/@bob:chat.test/\$event",
            "matrix:u/bob:chat.test/e/abc",
            "matrix:x/team:chat.test",
        ).forEach { assertEquals(PermalinkData.FallbackLink(it), parser.parse(it)) }
    }
}
