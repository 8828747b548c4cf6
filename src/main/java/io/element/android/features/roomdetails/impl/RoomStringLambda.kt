/*
 * Binds a string to a callback and, on invoke, hands the callback either the raw string or a value
 * built from it, chosen by classId. Branch 0 strips the server name, 1 builds a LeaveRoom event
 * with false, 4 and 5 wrap the string in UserId, and 2, 3, 6, 7 and 8 pass it as is.
 */
package io.element.android.features.roomdetails.impl

import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.withoutTeamChatServerName

class RoomStringLambda(
    private val classId: Int,
    private val value: String,
    private val callback: ((Any) -> Unit)?
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override operator fun invoke() {
        when (classId) {
            0 -> {
                // Branches 0 to 8 dereference the callback with !!, so a null callback throws
                // NullPointerException on invoke.
                callback!!(withoutTeamChatServerName(value))
            }
            1 -> {
                callback!!(LeaveRoomEvent.LeaveRoom(value, false))
            }
            2 -> {
                callback!!(value)
            }
            3 -> {
                callback!!(value)
            }
            4 -> {
                callback!!(UserId(value))
            }
            5 -> {
                callback!!(UserId(value))
            }
            6 -> {
                callback!!(value)
            }
            7 -> {
                callback!!(value)
            }
            8 -> {
                callback!!(value)
            }
            else -> {
                // Only this fallback tolerates a null callback, and it does nothing in that case.
                callback?.invoke(value)
            }
        }
    }
}
