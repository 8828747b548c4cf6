package io.element.android.features.invite.impl.declineandblock

import io.element.android.libraries.architecture.AsyncAction

/** Declining an invite, with the choices to block its sender and to report the room (with a reason). */
data class DeclineAndBlockState(
    val blockUser: Boolean,
    val reportRoom: Boolean,
    val reportReason: String,
    val declineAction: AsyncAction<Unit>,
    val eventSink: (DeclineAndBlockEvent) -> Unit,
) {
    /** A report needs its reason. */
    val canDecline: Boolean get() = !reportRoom || reportReason.isNotBlank()
}

sealed interface DeclineAndBlockEvent {
    data object ToggleBlockUser : DeclineAndBlockEvent
    data object ToggleReportRoom : DeclineAndBlockEvent
    data class UpdateReportReason(val reason: String) : DeclineAndBlockEvent
    data object Decline : DeclineAndBlockEvent
    data object ClearDeclineAction : DeclineAndBlockEvent
}
