package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A group of rows on a list page, shown together on one card. */
@Composable
fun TeamChatSection(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    TeamChatCard(modifier = modifier, content = content)
}
