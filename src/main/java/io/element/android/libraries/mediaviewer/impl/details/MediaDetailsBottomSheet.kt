/*
 * Draws the details sheet from a MediaBottomSheetState.Details: the heading, the file's name, then
 * its type and sender only when known, then one full-width tappable row for each allowed action.
 * The sheet keeps no state of its own; each row only calls its callback with the item's event id,
 * and dismissing the sheet calls onDismiss.
 */
package io.element.android.libraries.mediaviewer.impl.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.matrix.api.core.EventId

/**
 * An item's details (its file name, type and sender) with what can be done with it; each action hands the item's
 * event id to its callback. [canForward] and [canDelete] show those two; [mediaActionsBlocked] hides the actions
 * that take the file out of the app (share, save, open with, forward).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaDetailsBottomSheet(
    state: MediaBottomSheetState.Details,
    onViewInTimeline: (EventId) -> Unit,
    onShare: (EventId) -> Unit,
    onForward: (EventId) -> Unit,
    onDownload: (EventId) -> Unit,
    onOpenWith: (EventId) -> Unit,
    onDelete: (EventId) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    canForward: Boolean = true,
    canDelete: Boolean = false,
    mediaActionsBlocked: Boolean = false,
) {
    ModalBottomSheet(onDismissRequest = onDismiss, modifier = modifier) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Title()
            Text(state.mediaInfo.filename)
            state.mediaInfo.mimeType?.let { Text(it) }
            state.mediaInfo.senderId?.let { Text(it) }
            // View in timeline is always offered, whatever the other flags say.
            Action(stringResource(R.string.action_view_in_timeline)) { onViewInTimeline(state.eventId) }
            // With mediaActionsBlocked true, share, forward, save and open with are all left out,
            // even when canForward is true; for example canForward = true and mediaActionsBlocked
            // = true shows view in timeline, plus delete if canDelete is true.
            if (!mediaActionsBlocked) {
                Action(stringResource(R.string.action_share)) { onShare(state.eventId) }
                if (canForward) Action(stringResource(R.string.teamchat_messages_action_forward)) { onForward(state.eventId) }
                Action(stringResource(R.string.action_save)) { onDownload(state.eventId) }
                Action(stringResource(R.string.teamchat_file_viewer_open)) { onOpenWith(state.eventId) }
            }
            // Delete sits outside the blocked group, so blocking the file's exports still leaves
            // it when canDelete is true.
            if (canDelete) Action(stringResource(R.string.action_delete)) { onDelete(state.eventId) }
        }
    }
}

/** The sheet's heading. */
@Composable
fun Title() {
    Text(stringResource(R.string.teamchat_media_details_title), Modifier.padding(vertical = 8.dp), style = ElementTheme.typography.fontHeadingSmMedium)
}

@Composable
private fun Action(text: String, onClick: () -> Unit) {
    // The click area spans the full row width, padding included, because clickable comes before
    // padding in the chain.
    Text(text, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp))
}
