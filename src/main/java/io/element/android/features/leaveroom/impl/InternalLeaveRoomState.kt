/*
 * Pairs the status of an async action of any result type with a callback that takes LeaveRoomEvent
 * values.
 */
package io.element.android.features.leaveroom.impl

import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.libraries.architecture.AsyncAction

data class InternalLeaveRoomState(
    val leaveAction: AsyncAction<*>,
    val eventSink: (LeaveRoomEvent) -> Unit,
)
