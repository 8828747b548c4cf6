package io.element.android.compound.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import io.element.android.compound.tokens.generated.SemanticColorValues
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight

/** The Compound colours in use below the nearest [ElementTheme] or [ProvideCompoundColors]. */
val LocalCompoundColors = staticCompositionLocalOf { compoundColorsLight }

/** Entry point to the current theme's colours and type scale. */
object ElementTheme {
    /** The semantic colours of the current theme. */
    val colors: SemanticColors
        @Composable
        @ReadOnlyComposable
        get() = LocalCompoundColors.current

    /** The type scale. */
    @JvmField
    val typography = TypographyTokens

    /** The current colours as packed values, for Java and lowered Compose code. */
    @JvmStatic
    fun getColors(composer: Composer): SemanticColorValues = composer.consume(LocalCompoundColors).values

    /** Whether the current colours are the light set. */
    @JvmStatic
    fun isLightTheme(composer: Composer): Boolean = composer.consume(LocalCompoundColors).isLight
}

/** Draws [content] with [colors] as the Compound colours. */
@Composable
fun ProvideCompoundColors(colors: SemanticColors, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalCompoundColors provides colors, content = content)
}

/**
 * The app's theme: picks the light or dark Compound colours, provides them and a Material colour
 * scheme built from them (so Material components match), then draws [content].
 */
@Composable
fun ElementTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    lightColors: SemanticColors = compoundColorsLight,
    darkColors: SemanticColors = compoundColorsDark,
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) darkColors else lightColors
    val base = if (darkTheme) darkColorScheme() else lightColorScheme()
    val scheme = base.copy(
        primary = colors.bgAccentRest,
        onPrimary = colors.textOnSolidPrimary,
        background = colors.bgCanvasDefault,
        onBackground = colors.textPrimary,
        surface = colors.bgCanvasDefault,
        onSurface = colors.textPrimary,
        surfaceVariant = colors.bgSubtleSecondary,
        onSurfaceVariant = colors.textSecondary,
        error = colors.textCriticalPrimary,
        outline = colors.borderInteractivePrimary,
    )
    ProvideCompoundColors(colors) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}

/** Draws [content] with the colours of [theme]. */
@Composable
fun ElementTheme(
    theme: Theme,
    lightColors: SemanticColors = compoundColorsLight,
    darkColors: SemanticColors = compoundColorsDark,
    content: @Composable () -> Unit,
) {
    val dark = when (theme) {
        Theme.System -> isSystemInDarkTheme()
        Theme.Dark, Theme.Black -> true
        Theme.Light -> false
    }
    ElementTheme(darkTheme = dark, lightColors = lightColors, darkColors = darkColors, content = content)
}
