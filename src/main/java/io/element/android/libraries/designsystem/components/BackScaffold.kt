/*
 * Wraps the theme's Scaffold with a TopAppBar. The title string is shown as a plain Text,
 * BackButton forwards its click to onBackClick, and the caller's actions go into the bar's action
 * slot unchanged.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/** A screen under a top bar with its title, a back button and optional actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackScaffold(
    title: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // content receives the Scaffold's PaddingValues, which include the space the top bar takes.
    // Applying them keeps the screen's content from lying under the bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { BackButton(onClick = onBackClick) },
                actions = actions,
            )
        },
        content = content,
    )
}
