package io.element.android.features.messages.impl.report

import io.element.android.libraries.architecture.AsyncAction

/** The report message screen: the reason typed so far and the report request's progress. */
data class ReportMessageState(
    val reason: String,
    val reportAction: AsyncAction<Unit>,
    val eventSink: (ReportMessageEvent) -> Unit,
) {
    /** A report needs a reason. */
    val canSubmit: Boolean get() = reason.isNotBlank()
}
