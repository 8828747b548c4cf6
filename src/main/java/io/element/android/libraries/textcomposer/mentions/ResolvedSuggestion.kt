package io.element.android.libraries.textcomposer.mentions

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.room.RoomMember

/**
 * A composer suggestion resolved to what it inserts; the suggestion list hands one to the messages
 * screen, which passes it on in the composer's InsertSuggestion event.
 */
interface ResolvedSuggestion {
    /** What the composer puts in place of the typed pattern. */
    val text: String

    /** A member of the room, mentioned by `@` and their name (their id when they have no name). */
    data class Member(val roomMember: RoomMember) : ResolvedSuggestion {
        override val text: String
            get() = roomMember.displayName?.takeIf { it.isNotBlank() }?.let { "@$it" } ?: roomMember.userId.value
    }

    /** A room by its address [roomAlias], put in as its Matrix [link]. */
    data class Alias(val roomAlias: RoomAlias, val roomName: String?, val link: String) : ResolvedSuggestion {
        override val text: String
            get() = link
    }
}
