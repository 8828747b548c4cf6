/*
 * Renders a call history screen from a TeamChatCallsState and reports user actions back through
 * the state's eventSink instead of changing anything itself. TeamChatCallsView chooses between a
 * spinner, an empty state and a list of card segments. It also draws a clear-history confirmation
 * dialog on top whenever the state asks for one. CallRow turns one TeamChatCallItem into a row,
 * picking its status text from the call kind and whether the call was audio or video. Clearing
 * takes two steps: the toolbar sends AskClear, then the dialog sends ConfirmClear or DismissClear.
 */
package io.element.android.features.call.impl.calls

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatCardSegment
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.features.call.api.TeamChatCallKind

@Composable
fun TeamChatCallsView(
    state: TeamChatCallsState,
    onBackClick: () -> Unit,
    modifier: Modifier,
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_calls_title),
        modifier = modifier,
        onBackClick = onBackClick,
        actions = {
            if (state.calls.isNotEmpty()) {
                // The button appears only while at least one call is listed, and it does not clear
                // anything itself; it only sends AskClear.
                IconButton(onClick = { state.eventSink(TeamChatCallsEvent.AskClear) }) {
                    Icon(imageVector = ImageVector.vectorResource(R.drawable.ic_compound_close), contentDescription = null)
                }
            }
        },
        scrollable = true,
    ) {
        // Branch order matters: isLoading is checked first, so a loading state with an empty list
        // shows the spinner, not the empty state. Otherwise each call becomes a segment flagged by
        // index, so a single call gets both isFirst and isLast set to true.
        when {
            state.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(32.dp))
            state.calls.isEmpty() -> TeamChatEmptyState(
                title = stringResource(R.string.teamchat_calls_empty_title),
                subtitle = stringResource(R.string.teamchat_calls_empty_subtitle),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_voice_call_solid),
                modifier = Modifier.fillMaxWidth(),
            )
            else -> state.calls.forEachIndexed { index, item ->
                TeamChatCardSegment(
                    isFirst = index == 0,
                    isLast = index == state.calls.lastIndex,
                    height = 68.dp,
                    content = {
                        CallRow(
                            item = item,
                            onClick = { state.eventSink(TeamChatCallsEvent.CallAgain(item)) },
                        )
                    },
                )
            }
        }
    }
    // The dialog sits outside the page content, so it can show in any loading or list state. Both
    // buttons only send events, which leaves resetting showClearConfirmation to whoever owns the
    // state.
    if (state.showClearConfirmation) {
        ConfirmationDialog(
            title = stringResource(R.string.teamchat_calls_clear),
            content = stringResource(R.string.teamchat_calls_clear_confirm),
            submitText = stringResource(R.string.teamchat_calls_clear_action),
            onSubmitClick = { state.eventSink(TeamChatCallsEvent.ConfirmClear) },
            onDismiss = { state.eventSink(TeamChatCallsEvent.DismissClear) },
            destructiveSubmit = true,
        )
    }
}

@Composable
fun CallRow(
    item: TeamChatCallItem,
    onClick: () -> Unit,
) {
    // Because this when is used as an expression, it must cover every TeamChatCallKind. Each kind
    // maps to an audio or a video string; for example, a Missed call with isAudio false gives
    // teamchat_calls_missed_video.
    val status = when (item.kind) {
        TeamChatCallKind.Outgoing -> if (item.isAudio) R.string.teamchat_calls_outgoing else R.string.teamchat_calls_outgoing_video
        TeamChatCallKind.Incoming -> if (item.isAudio) R.string.teamchat_calls_incoming else R.string.teamchat_calls_incoming_video
        TeamChatCallKind.Missed -> if (item.isAudio) R.string.teamchat_calls_missed else R.string.teamchat_calls_missed_video
        TeamChatCallKind.Declined -> if (item.isAudio) R.string.teamchat_calls_declined else R.string.teamchat_calls_declined_video
    }
    // listOfNotNull drops a null time or duration, so no empty part or stray separator appears.
    // For example, if the status resolves to "Missed", time is "10:04" and duration is null, the
    // subtitle is "Missed · 10:04".
    val subtitle = listOfNotNull(stringResource(status), item.time, item.duration).joinToString(" · ")
    // A null name falls back to the unknown-chat string. The trailing icon is built only when
    // canCall is true. onClick is passed whatever the value of canCall, and canCall is also handed
    // to the row.
    TeamChatGroupedRow(
        title = item.name ?: stringResource(R.string.teamchat_calls_unknown_chat),
        subtitle = subtitle,
        leading = {
            Avatar(
                avatarData = item.avatarData,
                avatarType = AvatarType.Room(),
                forcedAvatarSize = 40.dp,
            )
        },
        trailing = if (item.canCall) {
            // The icon follows isAudio, showing a voice icon for audio calls and a video icon
            // otherwise, tinted with the accent colour.
            TeamChatRowTrailing.Custom {
                Icon(
                    imageVector = if (item.isAudio) {
                        ImageVector.vectorResource(R.drawable.ic_compound_voice_call)
                    } else {
                        ImageVector.vectorResource(R.drawable.ic_compound_video_call)
                    },
                    contentDescription = stringResource(R.string.teamchat_calls_call_again),
                    tint = ElementTheme.colors.iconAccentPrimary,
                )
            }
        } else null,
        isMissed = item.kind == TeamChatCallKind.Missed,
        canCall = item.canCall,
        height = 68.dp,
        onClick = onClick,
    )
}
