package io.element.android.libraries.designsystem.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.api.store.TeamChatStyle
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper

/** The appearance the user picked, read while composing so a change recomposes the theme. */
object TeamChatAppearanceState {
    var accent: TeamChatAccent by mutableStateOf(TeamChatAccent.BLUE)
    var style: TeamChatStyle by mutableStateOf(TeamChatStyle.CLASSIC)
}

/** The accent the system's dynamic colours give, while they are on; null otherwise. */
object TeamChatDynamicColorState {
    var accent: TeamChatAccentColors? by mutableStateOf(null)
}

/** Builds accent colours from Compose colours. */
fun TeamChatAccentColors(
    buttonLight: Color,
    buttonDark: Color,
    pressedLight: Color,
    pressedDark: Color,
    contentLight: Color,
    contentDark: Color,
    ownBubbleLight: Color,
    ownBubbleDark: Color,
): TeamChatAccentColors = TeamChatAccentColors(
    buttonLight.value.toLong(),
    buttonDark.value.toLong(),
    pressedLight.value.toLong(),
    pressedDark.value.toLong(),
    contentLight.value.toLong(),
    contentDark.value.toLong(),
    ownBubbleLight.value.toLong(),
    ownBubbleDark.value.toLong(),
)

/** The pressed shade for light or dark mode. */
fun TeamChatAccentColors.pressed(light: Boolean): Color = Color(pressed_vNxB06k(light).toULong())

private val tealAccent = TeamChatAccentColors(
    Color(0xFF0F8A7E), Color(0xFF2BB3A4), Color(0xFF0B6E65), Color(0xFF219488),
    Color(0xFF0B7A70), Color(0xFF4CCFC0), Color(0xFF0F8A7E), Color(0xFF1D7F75),
)
private val indigoAccent = TeamChatAccentColors(
    Color(0xFF4B4FD1), Color(0xFF7C80F2), Color(0xFF3C3FB0), Color(0xFF6367D9),
    Color(0xFF4347C2), Color(0xFF9A9DF7), Color(0xFF4B4FD1), Color(0xFF4A4DB8),
)
private val coffeeAccent = TeamChatAccentColors(
    Color(0xFF8A5A3C), Color(0xFFC08A66), Color(0xFF6E4830), Color(0xFFA6744F),
    Color(0xFF7A4F34), Color(0xFFD6A583), Color(0xFF8A5A3C), Color(0xFF7D5439),
)
private val slateAccent = TeamChatAccentColors(
    Color(0xFF4A5563), Color(0xFF8A97A8), Color(0xFF39424D), Color(0xFF707D8E),
    Color(0xFF434D5A), Color(0xFFA9B4C2), Color(0xFF4A5563), Color(0xFF4C5766),
)

/** The colours of this accent; blue is Signal's blue. */
fun TeamChatAccent.colors(): TeamChatAccentColors = when (this) {
    TeamChatAccent.BLUE -> signalBlueAccent
    TeamChatAccent.TEAL -> tealAccent
    TeamChatAccent.INDIGO -> indigoAccent
    TeamChatAccent.COFFEE -> coffeeAccent
    TeamChatAccent.SLATE -> slateAccent
}

/** The colours of the accent in use: the dynamic one while dynamic colours are on. */
fun teamChatAccentColors(): TeamChatAccentColors =
    TeamChatDynamicColorState.accent ?: TeamChatAppearanceState.accent.colors()

/** These colours with their accent roles taken from [accent]. */
fun SemanticColors.withTeamChatAccent(accent: TeamChatAccent): SemanticColors = withAccentColors(accent.colors())

/** These colours with their accent roles taken from [source]. */
internal fun SemanticColors.withAccentColors(source: TeamChatAccentColors): SemanticColors {
    val fill = Color(if (isLight) source.buttonLight.toULong() else source.buttonDark.toULong())
    val content = Color(if (isLight) source.contentLight.toULong() else source.contentDark.toULong())
    val pressed = source.pressed(isLight)
    return copy(
        bgAccentRest = fill,
        bgAccentHovered = pressed,
        bgAccentPressed = pressed,
        bgAccentSelected = content.copy(alpha = 0.16f),
        borderAccentPrimary = content,
        iconAccentPrimary = content,
        iconAccentTertiary = content,
        textActionAccent = content,
    )
}

/** The colours of this wallpaper in light or dark mode; [TeamChatWallpaper.NONE] has none. */
fun TeamChatWallpaper.colors(isLight: Boolean): TeamChatWallpaperColors? {
    fun c(light: Long, dark: Long) = Color(if (isLight) light else dark)
    return when (this) {
        TeamChatWallpaper.NONE -> null
        TeamChatWallpaper.MIST -> TeamChatWallpaperColors(c(0xFFE8EEF6, 0xFF141A22), c(0xFFD3DDEA, 0xFF1F2833), c(0xFFFFFFFF, 0xFF232C38))
        TeamChatWallpaper.SAND -> TeamChatWallpaperColors(c(0xFFF4ECDF, 0xFF1E1A14), c(0xFFE6D9C3, 0xFF2B251C), c(0xFFFFFFFF, 0xFF302A21))
        TeamChatWallpaper.SAGE -> TeamChatWallpaperColors(c(0xFFE6EFE6, 0xFF141C16), c(0xFFD0E0D1, 0xFF1E2A21), c(0xFFFFFFFF, 0xFF222F25))
        TeamChatWallpaper.DOTS -> TeamChatWallpaperColors(c(0xFFF3F4F7, 0xFF15171B), c(0xFFD9DDE4, 0xFF2A2E35), null)
        TeamChatWallpaper.GRID -> TeamChatWallpaperColors(c(0xFFF3F4F7, 0xFF15171B), c(0xFFDDE1E7, 0xFF282C33), null)
        TeamChatWallpaper.WAVES -> TeamChatWallpaperColors(c(0xFFEEF2F8, 0xFF141820), c(0xFFD5DEEB, 0xFF232A36), null)
        TeamChatWallpaper.LINES -> TeamChatWallpaperColors(c(0xFFF3F4F7, 0xFF15171B), c(0xFFDFE3E9, 0xFF272B31), null)
    }
}
