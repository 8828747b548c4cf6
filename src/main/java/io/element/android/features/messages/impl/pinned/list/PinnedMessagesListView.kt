/*
 * Renders the pinned messages list state inside a Scaffold. The top bar counts events only. The
 * body shows a spinner, an empty message, or a lazy column of rows, depending on the state.
 * Tapping an event row asks the action list to compute actions for it. Once the action list's
 * target is Success, a dialog offers only those computed actions that are in offeredActions.
 * Picking one clears the action list first, then sends HandleAction to the presenter. Non-event
 * items keep their slot in the column but draw nothing.
 */
package io.element.android.features.messages.impl.pinned.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.messages.impl.MessageRow
import io.element.android.features.messages.impl.actionlist.ActionListEvent
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.titleRes
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/** The actions the pinned messages list offers for a message. */
private val offeredActions = setOf(TimelineItemAction.Unpin, TimelineItemAction.Forward)

/** The pinned messages list's top bar: its title (with the count once the messages are there) and back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PinnedMessagesListTopBar(state: PinnedMessagesListState, onBackClick: () -> Unit, modifier: Modifier? = null) {
    // Only events are counted: 3 events plus 1 day separator gives 3. Loading and Empty give 0.
    val count = (state as? PinnedMessagesListState.Filled)?.timelineItems?.count { it is TimelineItem.Event } ?: 0
    // A null modifier falls back to the empty Modifier.
    TopAppBar(
        title = { Text(stringResource(R.string.teamchat_messages_pinned_list_title, count)) },
        navigationIcon = { BackButton(onClick = onBackClick) },
        modifier = modifier ?: Modifier,
    )
}

/** Told when the room has no pinned messages. */
@Composable
fun PinnedMessagesListEmpty(modifier: Modifier = Modifier) {
    // Fills the space it is given and centres the text.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(stringResource(R.string.teamchat_messages_pinned_list_empty))
    }
}

/** The room's pinned messages; a tapped one opens its actions (unpin, forward). */
@Composable
fun PinnedMessagesListView(state: PinnedMessagesListState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    Scaffold(modifier = modifier, topBar = { PinnedMessagesListTopBar(state, onBackClick) }) { padding ->
        when (state) {
            // The spinner is shown while the timeline is not ready.
            PinnedMessagesListState.Loading -> Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // The scaffold's padding is passed on so the text stays clear of the top bar.
            PinnedMessagesListState.Empty -> PinnedMessagesListEmpty(Modifier.padding(padding))
            is PinnedMessagesListState.Filled -> {
                // Read here in composition, because a CompositionLocal cannot be read inside the
                // click lambda.
                val uriHandler = LocalUriHandler.current
                // The scaffold padding is applied first, so rows start below the top bar.
                LazyColumn(Modifier.padding(padding).fillMaxSize()) {
                    // LazyColumn throws on duplicate keys, so each item's identifier must be
                    // unique in the list.
                    items(state.timelineItems, key = { it.identifier().value }) { item ->
                        if (item is TimelineItem.Event) {
                            // Only event items are drawn; any other item composes nothing.
                            MessageRow(
                                event = item,
                                onClick = { state.actionListState.eventSink(ActionListEvent.ComputeForMessage(item, state.userEventPermissions)) },
                                onLinkClick = uriHandler::openUri,
                                onReactionClick = {},
                            )
                        }
                    }
                }
                // Drawn after the column, so the dialog sits over the list.
                ActionList(state)
            }
        }
    }
}

/**
 * Shows a dialog of the offered actions for the message the action list has computed.
 */
@Composable
private fun ActionList(state: PinnedMessagesListState.Filled) {
    // The dialog both reads and clears this state.
    val actionList = state.actionListState
    // Nothing is shown until the action list's target is a Success.
    val target = actionList.target as? ActionListState.Target.Success ?: return
    // Dismissing the dialog clears the action list, so the target is no longer Success and the
    // dialog closes.
    AlertDialog(
        onDismissRequest = { actionList.eventSink(ActionListEvent.Clear) },
        title = { Text(target.sentTimeFull) },
        confirmButton = {
            Column {
                // The computed order is kept: [Reply, Forward, Unpin, Copy] becomes Forward,
                // Unpin. The action list is cleared before HandleAction is sent, so the dialog
                // closes first.
                target.actions.filter { it in offeredActions }.forEach { action ->
                    TextButton(
                        text = stringResource(action.titleRes()),
                        onClick = {
                            actionList.eventSink(ActionListEvent.Clear)
                            state.eventSink(PinnedMessagesListEvent.HandleAction(action, target.event))
                        },
                    )
                }
            }
        },
    )
}
