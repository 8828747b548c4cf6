/*
 * Builds the page-level pieces of the design system: a list page inside a scaffold, hero blocks
 * and headers, icon discs, line illustrations and the app logo. Both public TeamChatListPage
 * overloads forward to one private layout. That layout draws the top bar, then stacks header, hero
 * and content in a column that scrolls only when asked. The same scroll flag reaches the content
 * through LocalTeamChatInScrollingContainer, so nested empty states can tell whether they already
 * sit in a scrolling column. The hero pieces reuse TeamChatHeroIcon and TeamChatPill, and every
 * piece reads its colours from ElementTheme at composition time.
 */
@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatOnAccent
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground

/**
 * A settings-style page: a top bar with [title] and a back arrow when [onBackClick] is set, an
 * optional [header] and [hero] above the grouped [content], and the [snackbarHost]. The content
 * scrolls unless [scrollable] is false (for content that is itself a lazy list).
 */
@Composable
fun TeamChatListPage(
    title: String,
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    header: (@Composable () -> Unit)? = null,
    hero: (@Composable () -> Unit)? = null,
    snackbarHost: @Composable () -> Unit = {},
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Passes an empty actions lambda, so this overload's top bar shows no trailing actions. The
    // arguments are positional and must keep the layout's parameter order.
    TeamChatListPageLayout(title, modifier, onBackClick, header, hero, snackbarHost, scrollable, actions = {}, content)
}

/** A [TeamChatListPage] with [actions] at the end of its top bar. */
@Composable
fun TeamChatListPage(
    title: String,
    onBackClick: (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // This overload has no header, hero or snackbar host; only the title, back button, actions and
    // content reach the layout.
    TeamChatListPageLayout(title, modifier, onBackClick, header = null, hero = null, snackbarHost = {}, scrollable, actions, content)
}

/**
 * The opt-in covers the material3 TopAppBar and TopAppBarDefaults calls below, which that library
 * marks as experimental.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun TeamChatListPageLayout(
    title: String,
    modifier: Modifier,
    onBackClick: (() -> Unit)?,
    header: (@Composable () -> Unit)?,
    hero: (@Composable () -> Unit)?,
    snackbarHost: @Composable () -> Unit,
    scrollable: Boolean,
    actions: @Composable RowScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Read once and used for both the scaffold and the top bar's container, so the bar takes the
    // page colour instead of a default surface colour.
    val background = ElementTheme.colors.teamChatScreenBackground
    // The scaffold hands its inner padding to the content lambda, and the column applies it first
    // so the content starts below the top bar.
    Scaffold(
        modifier = modifier,
        containerColor = background,
        snackbarHost = snackbarHost,
        topBar = {
            TopAppBar(
                title = { Text(text = title) },
                navigationIcon = {
                    if (onBackClick != null) {
                        // The back button appears only when a handler is given; with null, the
                        // navigation slot stays empty.
                        IconButton(onClick = onBackClick) {
                            Icon(
                                ImageVector.vectorResource(R.drawable.ic_compound_chevron_left),
                                contentDescription = stringResource(R.string.action_back),
                            )
                        }
                    }
                },
                actions = actions,
                colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(containerColor = background),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .then(if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier),
        ) {
            // Header and hero come before the content in that order and, when the page is
            // scrollable, scroll away with it rather than staying pinned.
            header?.invoke()
            hero?.invoke()
            // Empty states inside this page must not add a second vertical scroll.
            CompositionLocalProvider(LocalTeamChatInScrollingContainer provides scrollable) {
                // Content sees LocalTeamChatInScrollingContainer equal to scrollable. It is true
                // inside the verticalScroll column and false when the content scrolls itself, such
                // as a lazy list, which cannot be nested inside verticalScroll.
                content()
            }
        }
    }
}

/** A centred promotional block: an optional [icon], [title], [body] and a [badge] pill. */
@Composable
fun TeamChatHero(
    title: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    body: String? = null,
    badge: String? = null,
) {
    // Items are spaced 8dp apart. A missing icon, body or badge leaves no slot, so a hero with
    // only a title is just the heading.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Uses TeamChatHeroIcon's defaults: a 64dp disc in the Accent tone.
        icon?.let { TeamChatHeroIcon(it) }
        // Marked as a heading in semantics so screen readers can navigate to it as a heading.
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            style = ElementTheme.typography.fontHeadingMdBold,
            textAlign = TextAlign.Center,
        )
        body?.let {
            Text(text = it, style = ElementTheme.typography.fontBodyLgRegular, color = ElementTheme.colors.textSecondary, textAlign = TextAlign.Center)
        }
        // The badge pill always uses the Accent tone; callers cannot change it.
        badge?.let { TeamChatPill(text = it, tone = TeamChatTone.Accent) }
    }
}

/** A page header: an icon or [artwork] of [artworkHeight], [title] and an optional [subtitle]. */
@Composable
fun TeamChatHeroHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    artworkHeight: Dp = 96.dp,
    icon: ImageVector? = null,
    artwork: (@Composable () -> Unit)? = null,
) {
    // The 24dp horizontal inset applies to every child, so a long title or subtitle wraps inside
    // it.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Artwork takes priority over icon when both are set. With neither, nothing is drawn here,
        // but the 16dp spacer still sits above the title.
        when {
            // The Box fixes only the height; the artwork sets its own width and is centred.
            artwork != null -> Box(Modifier.height(artworkHeight), contentAlignment = Alignment.Center) { artwork() }
            // The disc is two-thirds of artworkHeight: with the 96dp default it is about 64dp,
            // matching TeamChatHeroIcon's own default size.
            icon != null -> TeamChatHeroIcon(icon, size = artworkHeight * 0.67f)
        }
        Spacer(Modifier.height(16.dp))
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            style = ElementTheme.typography.fontHeadingMdBold,
            textAlign = TextAlign.Center,
        )
        subtitle?.let {
            // The gap sits inside the let, so without a subtitle no extra 8dp is left under the
            // title.
            Spacer(Modifier.height(8.dp))
            Text(text = it, style = ElementTheme.typography.fontBodyLgRegular, color = ElementTheme.colors.textSecondary, textAlign = TextAlign.Center)
        }
    }
}

/** [icon] in a soft disc of [tone]'s colour. */
@Composable
fun TeamChatHeroIcon(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    tone: TeamChatTone = TeamChatTone.Accent,
    size: Dp = 64.dp,
    contentDescription: String? = null,
) {
    // Clipped before the background, so the tone's container colour fills only the pill shape.
    Box(
        modifier = modifier.size(size).clip(TeamChatShape.pill).background(tone.containerColor),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph is half the disc: 32dp in the default 64dp disc, leaving 16dp of container
        // colour on each side.
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(size * 0.5f), tint = tone.contentColor)
    }
}

/** The icon colour of an empty state of [tone]; no tone draws it in the secondary icon colour. */
@Composable
internal fun plainIconColor(tone: TeamChatTone?): Color = tone?.contentColor ?: ElementTheme.colors.iconSecondary

/**
 * One of the line illustrations over a tinted disc, [size] across. The generic one shows [icon]
 * in [iconColor] at its centre.
 */
@Composable
fun TeamChatIllustrationView(
    variant: TeamChatIllustration,
    modifier: Modifier = Modifier,
    size: Dp = 112.dp,
    icon: ImageVector? = null,
    iconColor: Color = ElementTheme.colors.iconSecondary,
) {
    val colors = ElementTheme.colors
    // Builds the Canvas draw callback from iconColor at 12% alpha, iconColor itself, the tertiary
    // icon colour and the canvas background, passed in that order, plus the variant.
    val draw = TeamChatIllustrationKtExternalSyntheticLambda1(
        iconColor.copy(alpha = 0.12f),
        iconColor,
        colors.iconTertiary,
        colors.bgCanvasDefault,
        variant,
    )
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        // The canvas fills the whole square, so the drawing scales with size.
        Canvas(Modifier.fillMaxSize(), onDraw = draw)
        // The centre icon is drawn only for the Generic variant; for any other variant a passed
        // icon is ignored.
        if (variant == TeamChatIllustration.Generic && icon != null) {
            // The icon is 40% of size: 44.8dp at the 112dp default.
            Icon(icon, contentDescription = null, modifier = Modifier.size(size * 0.4f), tint = iconColor)
        }
    }
}

/** Paints the page colour behind the content. */
fun Modifier.teamChatPageBackground(color: Color): Modifier = background(color)

/** The app logo: a chat mark on the accent colour in a rounded square, [size] across. */
@Composable
fun TeamChatHeroLogo(modifier: Modifier = Modifier, size: Dp = 96.dp) {
    // The corner radius is 28% of size (about 26.9dp at the 96dp default), so the rounded square
    // keeps its proportions at any size.
    Box(
        modifier = modifier
            .size(size)
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(size * 0.28f))
            .background(ElementTheme.colors.teamChatAccent),
        contentAlignment = Alignment.Center,
    ) {
        // Decorative, so it has no content description. The glyph is half the tile: 48dp at the
        // default size.
        Icon(
            ImageVector.vectorResource(R.drawable.ic_compound_chat_solid),
            contentDescription = null,
            modifier = Modifier.size(size * 0.5f),
            tint = ElementTheme.colors.teamChatOnAccent,
        )
    }
}
