package io.element.android.libraries.matrix.impl.permalink

import android.net.Uri
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.MatrixPatterns
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.permalink.PermalinkData

/**
 * Reads what a Matrix link points at: `https://matrix.to/#/<id>[/<event id>][?via=<server>]` and
 * the `matrix:` scheme (`matrix:u/<user>`, `matrix:r/<alias>`, `matrix:roomid/<id>[/e/<event id>]`).
 * Anything else, or a link whose ids are malformed, is a [PermalinkData.FallbackLink].
 */
class DefaultPermalinkParser {
    fun parse(uriString: String): PermalinkData {
        val uri = Uri.parse(uriString)
        val parsed = when {
            uri.scheme == "matrix" -> parseMatrixScheme(uri)
            uri.scheme == "https" && uri.host == MATRIX_TO_HOST -> parseMatrixTo(uri)
            else -> null
        }
        return parsed ?: PermalinkData.FallbackLink(uriString)
    }

    /** `#/<id>[/<event id>][?via=...]`, the ids percent-encoded. */
    private fun parseMatrixTo(uri: Uri): PermalinkData? {
        // The encoded fragment keeps its percent-escapes, so an escaped '/' inside an id is not
        // treated as a separator; each part is decoded after the split. A link without a fragment
        // falls back.
        val fragment = uri.encodedFragment?.removePrefix("/") ?: return null
        val path = fragment.substringBefore('?')
        val via = viaOf(fragment)
        val parts = path.split('/').map(Uri::decode)
        val identifier = parts.getOrNull(0) ?: return null
        return when {
            // Example: `#/@alice:example.org` is one part and a user id, so it gives a user link.
            // `#/!abc:example.org/$ev` is two parts, a room and an event. A single part that is
            // not a user id is tried as a room.
            parts.size == 1 && MatrixPatterns.isUserId(identifier) -> PermalinkData.UserLink(UserId(identifier))
            parts.size <= 2 -> room(identifier, parts.getOrNull(1), via)
            else -> null
        }
    }

    private fun parseMatrixScheme(uri: Uri): PermalinkData? {
        val parts = uri.schemeSpecificPart.substringBefore('?').split('/')
        val via = viaOf(uri.schemeSpecificPart)
        // Example: `matrix:roomid/abc:example.org/e/ev1` splits into four parts and gives the
        // event id `$ev1`. An `e` with nothing after it falls back, and without `e` exactly two
        // parts are required.
        val eventId = if (parts.getOrNull(2) == "e") "$" + (parts.getOrNull(3) ?: return null) else null
        if (parts.size != 2 && eventId == null) return null
        return when (parts[0]) {
            "u" -> ("@" + parts[1]).takeIf { eventId == null && MatrixPatterns.isUserId(it) }?.let { PermalinkData.UserLink(UserId(it)) }
            "r" -> room("#" + parts[1], eventId, via)
            "roomid" -> room("!" + parts[1], eventId, via)
            else -> null
        }
    }

    /** The `via` parameters of the query after the '?' of [link], if any. */
    private fun viaOf(link: String): List<String> = Uri.parse("?" + link.substringAfter('?', "")).getQueryParameters("via")

    /**
     * A room id is tried before an alias. An event id that is given but malformed rejects the
     * whole link instead of being dropped.
     */
    private fun room(identifier: String, eventId: String?, via: List<String>): PermalinkData? {
        val roomIdOrAlias = when {
            MatrixPatterns.isRoomId(identifier) -> RoomIdOrAlias.Id(RoomId(identifier))
            MatrixPatterns.isRoomAlias(identifier) -> RoomIdOrAlias.Alias(RoomAlias(identifier))
            else -> return null
        }
        if (eventId != null && !MatrixPatterns.isEventId(eventId)) return null
        return PermalinkData.RoomLink(roomIdOrAlias, eventId?.let(::EventId), via)
    }

    /**
     * create always hands out the one INSTANCE, while each invoke builds a new parser.
     */
    class MetroFactory private constructor() : Factory<DefaultPermalinkParser> {
        override fun invoke(): DefaultPermalinkParser = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultPermalinkParser()
        }
    }

    private companion object {
        const val MATRIX_TO_HOST = "matrix.to"
    }
}
