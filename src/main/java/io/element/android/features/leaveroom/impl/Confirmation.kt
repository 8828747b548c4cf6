package io.element.android.features.leaveroom.impl

import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.libraries.architecture.AsyncAction

/**
 * The question the leave-room flow asks before it acts. Each variant (its own file) picks the
 * dialog's wording for the room it names.
 */
sealed interface Confirmation : AsyncAction.Confirming

/** The user closed the confirmation or the error: the flow goes back to idle. */
internal data object ResetLeaveRoomState : LeaveRoomEvent
