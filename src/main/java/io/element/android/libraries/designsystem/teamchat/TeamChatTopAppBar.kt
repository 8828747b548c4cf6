package io.element.android.libraries.designsystem.teamchat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/**
 * A screen's plain top bar: one line of [title], the [navigationIcon] before it and the
 * [trailingItems] after it, in order.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamChatTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    trailingItems: List<@Composable () -> Unit> = emptyList(),
) {
    TopAppBar(
        title = { Text(text = title, maxLines = 1) },
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = { trailingItems.forEach { it() } },
    )
}
