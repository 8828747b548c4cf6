package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Tells when the own user's membership in a room changed. R8 merged the app's other two-value
 * holders into this class, so the first commit also builds it with two values of its own and reads
 * them back as [_updates] and [updates].
 */
class RoomMembershipObserver(val _updates: Any?, val updates: Any?) {
    /** The own user's membership in [roomId] changed. */
    data class RoomMembershipUpdate(val roomId: RoomId)
}
