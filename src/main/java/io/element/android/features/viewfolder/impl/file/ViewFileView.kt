package io.element.android.features.viewfolder.impl.file

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.theme.components.Text

@Composable
fun ViewFileView(
    state: ViewFileState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = state.name, modifier = modifier, onBackClick = onBackClick) {
        when (val lines = state.lines) {
            is AsyncData.Success -> FileContent(lines = lines.data, colorationMode = state.colorationMode)
            is AsyncData.Failure -> Text(text = lines.error.message.orEmpty())
            else -> Unit
        }
    }
}
