package io.element.android.features.rageshake.impl.teamchat

import io.element.android.libraries.architecture.AsyncAction

/**
 * UI state for the problem report screen; sending tracks the upload started through eventSink.
 */
data class TeamChatReportProblemState(
    val description: String,
    val includeLogs: Boolean,
    val hasSavedCrash: Boolean,
    val sending: AsyncAction<Unit>,
    val eventSink: (TeamChatReportProblemEvent) -> Unit,
)
