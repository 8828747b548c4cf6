package io.element.android.libraries.designsystem.theme

import android.content.Context
import androidx.annotation.RequiresApi
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import io.element.android.compound.tokens.generated.SemanticColors

/**
 * The theme built from the system's wallpaper colours (Android 12 and later): the system's
 * primary colour becomes the accent of both [light] and [dark].
 */
@RequiresApi(31)
fun teamChatDynamicTheme(context: Context, light: SemanticColors, dark: SemanticColors): TeamChatDynamicTheme {
    val lightScheme = dynamicLightColorScheme(context)
    val darkScheme = dynamicDarkColorScheme(context)
    val accent = TeamChatAccentColors(
        buttonLight = lightScheme.primary,
        buttonDark = darkScheme.primary,
        pressedLight = lightScheme.onPrimaryContainer,
        pressedDark = darkScheme.primaryContainer,
        contentLight = lightScheme.primary,
        contentDark = darkScheme.primary,
        ownBubbleLight = lightScheme.primaryContainer,
        ownBubbleDark = darkScheme.primaryContainer,
    )
    return TeamChatDynamicTheme(light.withAccentColors(accent), dark.withAccentColors(accent), accent)
}
