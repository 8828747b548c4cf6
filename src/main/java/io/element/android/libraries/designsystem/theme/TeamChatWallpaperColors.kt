package io.element.android.libraries.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * The wallpaper-scoped colour set threaded into the timeline rows.
 *
 * @property base the wallpaper surface colour.
 * @property ink the wallpaper's ink colour.
 * @property otherBubble an optional colour for other users' bubbles.
 */
public data class TeamChatWallpaperColors(
    val base: Color,
    val ink: Color,
    val otherBubble: Color?,
)
