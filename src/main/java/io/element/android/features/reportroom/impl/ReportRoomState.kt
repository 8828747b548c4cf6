package io.element.android.features.reportroom.impl

import io.element.android.libraries.architecture.AsyncAction

/**
 * The report room screen: the reason typed so far, whether to leave the room after reporting,
 * and the report request's progress.
 */
data class ReportRoomState(
    val reason: String,
    val leaveRoom: Boolean,
    val reportAction: AsyncAction<Unit>,
    val eventSink: (ReportRoomEvent) -> Unit,
) {
    /** A report needs a reason. */
    val canSubmit: Boolean get() = reason.isNotBlank()
}
