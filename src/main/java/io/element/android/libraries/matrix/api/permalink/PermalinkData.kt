package io.element.android.libraries.matrix.api.permalink

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.UserId

/** What a link to a Matrix room, event or user points at. */
sealed interface PermalinkData {
    /** A room by its id or address, an [eventId] in it when the link names one; [viaParameters] are servers that know the room. */
    data class RoomLink(val roomIdOrAlias: RoomIdOrAlias, val eventId: EventId?, val viaParameters: List<String>) : PermalinkData

    data class UserLink(val userId: UserId) : PermalinkData

    /** Any other link, left as it is. */
    data class FallbackLink(val uri: String) : PermalinkData
}
