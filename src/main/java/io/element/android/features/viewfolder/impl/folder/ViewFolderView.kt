/*
 * Lists a folder's entries in a scrolling page titled with its path. It draws one FolderItemRow
 * per item, in the order the state gives, and passes taps and back to the caller's lambdas.
 */
package io.element.android.features.viewfolder.impl.folder

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text

@Composable
fun ViewFolderView(
    state: ViewFolderState,
    onItemClick: (FolderItem) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = state.path, modifier = modifier, onBackClick = onBackClick, scrollable = true) {
        state.content.forEach { item -> FolderItemRow(item, onItemClick) }
    }
}

/** One entry of a folder: a folder's name ends with a slash, a file shows its size; a tap opens it. */
@Composable
fun FolderItemRow(item: FolderItem, onItemClick: (FolderItem) -> Unit) {
    // Only Folder entries get a trailing slash (Folder "logs" shows "logs/"); Parent shows its
    // name as is. Non-file entries have null supporting content, so no size line.
    ListItem(
        headlineContent = { Text(if (item is FolderItem.Folder) "${item.name}/" else item.name) },
        supportingContent = (item as? FolderItem.TextFile)?.let { { Text(it.formattedSize) } },
        onClick = { onItemClick(item) },
    )
}
