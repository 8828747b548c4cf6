package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A page header whose [icon] is drawn by the caller (a logo tile, for instance): the [artwork] of
 * [artworkHeight] when there is one, else the icon, then the same title and subtitle as the
 * header with an image icon.
 */
@Composable
fun TeamChatHeroHeader(
    title: String,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    artworkHeight: Dp = 96.dp,
    artwork: (@Composable () -> Unit)? = null,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.height(artworkHeight), contentAlignment = Alignment.Center) {
            if (artwork != null) artwork() else icon()
        }
        Spacer(Modifier.height(4.dp))
        TeamChatHeroHeader(title = title, subtitle = subtitle, artworkHeight = 0.dp)
    }
}
