@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.HorizontalDivider
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground

/** The scroll behaviour of a [TeamChatLargeTitleTopBar]: the large title collapses as the content scrolls up. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun rememberTeamChatLargeTitleScrollBehavior(): TopAppBarScrollBehavior =
    TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())

/**
 * A top bar with a large [title] that collapses into a small one as the content scrolls, an
 * optional [subtitle] under the title, [bottomContent] under the bar and a divider when [showDivider].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@JvmName("TeamChatLargeTitleTopBar_Ic2awPA")
fun TeamChatLargeTitleTopBar(
    title: String,
    scrollBehavior: TopAppBarScrollBehavior,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    subtitle: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable ColumnScope.() -> Unit)? = null,
    containerColor: Color = ElementTheme.colors.teamChatScreenBackground,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    showDivider: Boolean = false,
) {
    Column(modifier) {
        LargeTopAppBar(
            title = {
                Column {
                    Text(text = title, maxLines = 1)
                    subtitle?.invoke()
                }
            },
            navigationIcon = navigationIcon,
            actions = actions,
            windowInsets = windowInsets,
            colors = TopAppBarDefaults.topAppBarColors(containerColor = containerColor, scrolledContainerColor = containerColor),
            scrollBehavior = scrollBehavior,
        )
        bottomContent?.invoke(this)
        if (showDivider) HorizontalDivider()
    }
}
