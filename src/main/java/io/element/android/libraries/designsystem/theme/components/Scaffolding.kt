/*
 * Wraps Material 3's scaffold, top app bar, icon button, progress indicators and divider so their
 * defaults come from ElementTheme colours and typography. Each one passes its arguments through
 * unchanged; only TopAppBar also changes what its title slot receives. The content colour
 * IconButton sets is what this package's Icon and Text fall back to when given no colour.
 */
@file:JvmName("IconKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material3.LocalTextStyle
import io.element.android.compound.theme.ElementTheme

/** A screen's frame: top bar, content and snackbars on the canvas colour. */
@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    snackbarHost: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    floatingActionButtonPosition: FabPosition = FabPosition.End,
    containerColor: Color = ElementTheme.colors.bgCanvasDefault,
    contentColor: Color = ElementTheme.colors.textPrimary,
    contentWindowInsets: WindowInsets = ScaffoldDefaults.contentWindowInsets,
    content: @Composable (PaddingValues) -> Unit,
) {
    // By default, screens sit on the canvas background with primary text. content receives the
    // padding the bars take up and must apply it itself, or it is drawn under them.
    androidx.compose.material3.Scaffold(
        modifier = modifier,
        topBar = topBar,
        bottomBar = bottomBar,
        snackbarHost = snackbarHost,
        floatingActionButton = floatingActionButton,
        floatingActionButtonPosition = floatingActionButtonPosition,
        containerColor = containerColor,
        contentColor = contentColor,
        contentWindowInsets = contentWindowInsets,
        content = content,
    )
}

/** A screen's top bar, its title in the screen title style. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = ElementTheme.colors.bgCanvasDefault,
        titleContentColor = ElementTheme.colors.textPrimary,
        navigationIconContentColor = ElementTheme.colors.iconPrimary,
        actionIconContentColor = ElementTheme.colors.iconPrimary,
    ),
    scrollBehavior: TopAppBarScrollBehavior? = null,
) {
    // Providing the screen title style inside the slot lambda makes it the innermost value, so it
    // wins over any style the Material bar sets around its title. A Text that keeps its default
    // style, LocalTextStyle.current, picks it up, while a Text given its own style does not.
    // Passing colors replaces all four colour defaults at once.
    androidx.compose.material3.TopAppBar(
        title = {
            CompositionLocalProvider(LocalTextStyle provides ElementTheme.typography.aliasScreenTitle) { title() }
        },
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        windowInsets = windowInsets,
        colors = colors,
        scrollBehavior = scrollBehavior,
    )
}

/** An icon button; [content] is usually an [Icon]. */
@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: androidx.compose.material3.IconButtonColors = IconButtonDefaults.iconButtonColors(
        contentColor = ElementTheme.colors.iconPrimary,
        disabledContentColor = ElementTheme.colors.iconDisabled,
    ),
    interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // Material provides the chosen content colour (iconPrimary, or iconDisabled when enabled is
    // false) to content. So this package's Icon inside the button turns to the disabled colour
    // without being told.
    androidx.compose.material3.IconButton(onClick = onClick, modifier = modifier, enabled = enabled, colors = colors, interactionSource = interactionSource, content = content)
}

/** A spinner that runs until its caller removes it. */
@Composable
@JvmName("CircularProgressIndicator_h1eT_Ww")
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = ElementTheme.colors.iconPrimary,
    trackColor: Color = Color.Transparent,
    strokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
) {
    // Indeterminate form: it animates for as long as it is composed. The transparent default track
    // leaves only the moving arc visible.
    androidx.compose.material3.CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = strokeWidth, trackColor = trackColor)
}

/** A spinner that shows how far [progress] (0 to 1) has got. */
@Composable
@JvmName("CircularProgressIndicator_pc5RIQQ")
fun CircularProgressIndicator(
    progress: () -> Float,
    modifier: Modifier,
    color: Color,
    trackColor: Color,
    strokeWidth: Dp,
) {
    // Determinate form with no defaults. progress is passed as a lambda, so the indicator reads
    // the current fraction itself.
    androidx.compose.material3.CircularProgressIndicator(progress = progress, modifier = modifier, color = color, strokeWidth = strokeWidth, trackColor = trackColor)
}

/** A bar that shows how far [progress] (0 to 1) has got. */
@Composable
@JvmName("LinearProgressIndicator_lZ9N0xM")
fun LinearProgressIndicator(
    progress: () -> Float,
    modifier: Modifier = Modifier,
    color: Color = ElementTheme.colors.iconPrimary,
    trackColor: Color = ElementTheme.colors.bgSubtlePrimary,
    strokeCap: StrokeCap = ProgressIndicatorDefaults.LinearStrokeCap,
) {
    // Determinate bar: the filled part is in the primary icon colour over a subtle background
    // track, and strokeCap shapes its ends.
    androidx.compose.material3.LinearProgressIndicator(progress = progress, modifier = modifier, color = color, trackColor = trackColor, strokeCap = strokeCap)
}

/** A bar that runs until its caller removes it. */
@Composable
@JvmName("LinearProgressIndicator_LxG7B9w")
fun LinearProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = ElementTheme.colors.iconPrimary,
    trackColor: Color = ElementTheme.colors.bgSubtlePrimary,
    strokeCap: StrokeCap = ProgressIndicatorDefaults.LinearStrokeCap,
) {
    // Indeterminate bar, animating while composed, in the same colours as the determinate one.
    androidx.compose.material3.LinearProgressIndicator(modifier = modifier, color = color, trackColor = trackColor, strokeCap = strokeCap)
}

/** A thin line between items. */
@Composable
fun HorizontalDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    color: Color = ElementTheme.colors.borderDisabled,
) {
    // Defaults to a 1 dp line in the disabled border colour.
    androidx.compose.material3.HorizontalDivider(modifier = modifier, thickness = thickness, color = color)
}
