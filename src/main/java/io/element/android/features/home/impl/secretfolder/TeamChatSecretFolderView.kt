package io.element.android.features.home.impl.secretfolder

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.components.RoomSummaryRowLambda8
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.TextFieldDialog
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/**
 * The secret folder (the first commit's home renderer draws it with the folder presenter's state): its secret notes,
 * hiding its row on the chat list behind a secret word or showing it again, and the chats hidden in it. A tap on a
 * chat opens it; a long press opens its menu, which takes it out of the folder.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun TeamChatSecretFolderView(
    state: TeamChatSecretFolderState,
    onBack: () -> Unit,
    onChatClick: (RoomListRoomSummary) -> Unit,
    onOpenSecureNotes: () -> Unit,
    modifier: Modifier = Modifier,
) {
    BackHandler(onBack = onBack)
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.teamchat_home_secret_folder)) },
                navigationIcon = { BackButton(onClick = onBack) },
            )
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            item {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.teamchat_secret_folder_notes)) },
                    onClick = onOpenSecureNotes,
                )
            }
            item {
                ListItem(
                    headlineContent = {
                        Text(stringResource(if (state.isRowHidden) R.string.teamchat_secret_folder_show_row else R.string.teamchat_secret_folder_hide_row))
                    },
                    onClick = {
                        state.eventSink(if (state.isRowHidden) TeamChatSecretFolderEvent.ShowRow else TeamChatSecretFolderEvent.RequestHideRow)
                    },
                )
            }
            if (state.chats.isEmpty()) {
                item {
                    Text(
                        text = stringResource(R.string.teamchat_secret_folder_empty),
                        modifier = Modifier.padding(16.dp),
                        color = ElementTheme.colors.textSecondary,
                    )
                }
            }
            items(state.chats, key = { it.id }) { chat ->
                val name = chat.name ?: chat.roomId.value
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(
                            onClick = { onChatClick(chat) },
                            onLongClick = { state.eventSink(TeamChatSecretFolderEvent.ShowChatMenu(chat)) },
                        )
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Avatar(AvatarData(chat.id, name, null, AvatarSize.UserListItem), AvatarType.Room(chat.heroes))
                    Text(text = name, style = ElementTheme.typography.fontBodyLgMedium)
                }
            }
        }
    }
    state.chatMenu?.let { chat ->
        // The first commit's chat menu action (RoomSummaryRowLambda8's last case) takes the chat out of the folder.
        ConfirmationDialog(
            title = chat.name ?: chat.roomId.value,
            content = stringResource(R.string.teamchat_secret_folder_remove_text),
            submitText = stringResource(R.string.teamchat_secret_folder_remove),
            onSubmitClick = RoomSummaryRowLambda8(9, chat) { event -> state.eventSink(event as TeamChatSecretFolderEvent) },
            onDismiss = { state.eventSink(TeamChatSecretFolderEvent.HideChatMenu) },
        )
    }
    if (state.showSecretWordDialog) {
        TextFieldDialog(
            title = stringResource(R.string.teamchat_secret_folder_word_title),
            content = stringResource(R.string.teamchat_secret_folder_word_text),
            label = stringResource(R.string.teamchat_secret_folder_word_label),
            value = null,
            validation = { it.isNotBlank() },
            onSubmit = { word -> state.eventSink(TeamChatSecretFolderEvent.HideRow(word)) },
            onDismissRequest = { state.eventSink(TeamChatSecretFolderEvent.DismissSecretWordDialog) },
        )
    }
}
