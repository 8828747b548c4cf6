/*
 * LeaveRoomEvent implementation carrying the id of the room it targets.
 */
package io.element.android.features.leaveroom.impl

import io.element.android.features.leaveroom.api.LeaveRoomEvent

internal data class LeaveGroup(
    val roomId: String,
) : LeaveRoomEvent
