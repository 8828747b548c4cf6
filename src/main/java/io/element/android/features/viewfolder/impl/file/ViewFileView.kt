/*
 * Draws the file screen: a non-scrolling page titled with the file name. Its Share and Download
 * actions send ViewFileEvents to the state's sink, and its body depends on state.lines.
 */
package io.element.android.features.viewfolder.impl.file

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

@Composable
fun ViewFileView(
    state: ViewFileState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Page scrolling is off; the lines scroll inside FileContent's own lazy list.
    TeamChatListPage(
        title = state.name,
        onBackClick = onBackClick,
        actions = {
            TextButton(text = stringResource(R.string.action_share), onClick = { state.eventSink(ViewFileEvents.Share) })
            TextButton(text = stringResource(R.string.action_download), onClick = { state.eventSink(ViewFileEvents.SaveOnDisk) })
        },
        modifier = modifier,
        scrollable = false,
    ) {
        // Only Success and Failure draw anything, so other states leave the body empty; a failure
        // with no message shows an empty text.
        when (val lines = state.lines) {
            is AsyncData.Success -> FileContent(lines = lines.data, colorationMode = state.colorationMode)
            is AsyncData.Failure -> Text(text = lines.error.message.orEmpty())
            else -> Unit
        }
    }
}
