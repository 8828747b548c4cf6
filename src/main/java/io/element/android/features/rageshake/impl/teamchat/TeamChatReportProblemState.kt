/*
 * Immutable screen state for a problem report: the draft description, whether logs are included,
 * whether a crash is saved, a sending status, and an event callback.
 */
package io.element.android.features.rageshake.impl.teamchat

import io.element.android.libraries.architecture.AsyncAction

data class TeamChatReportProblemState(
    @JvmField val description: String,
    @JvmField val includeLogs: Boolean,
    @JvmField val hasSavedCrash: Boolean,
    @JvmField val sending: AsyncAction<Unit>,
    @JvmField val eventSink: (TeamChatReportProblemEvent) -> Unit,
)
