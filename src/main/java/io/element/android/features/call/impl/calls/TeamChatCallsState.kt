/*
 * Holds an immutable snapshot of the calls screen, and user actions go back through eventSink as
 * TeamChatCallsEvent values.
 */
package io.element.android.features.call.impl.calls

import kotlinx.collections.immutable.ImmutableList

data class TeamChatCallsState(
    val isLoading: Boolean,
    val calls: ImmutableList<TeamChatCallItem>,
    val showClearConfirmation: Boolean,
    val eventSink: (TeamChatCallsEvent) -> Unit,
)
