package io.element.android.appnav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.window.core.layout.WindowSizeClass
import androidx.window.core.layout.WindowWidthSizeClass
import app.teamchat.android.R
import com.bumble.appyx.core.composable.Children
import com.bumble.appyx.core.navigation.NavKey
import com.bumble.appyx.core.navigation.transition.ModifierTransitionHandler
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.appnav.LoggedInFlowNode.NavTarget
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroLogo
import io.element.android.libraries.designsystem.theme.components.Text
import kotlin.ranges.coerceIn

// Split view for wider windows. Shows the chat list in a left-hand pane and the
// active room on the right.
//
// On compact widths we fall back to the standard transition-based backstack.
// Otherwise, while the active target is Home or a Room, the Home child is
// composed directly in a left-hand pane and the backstack is rendered in the
// remaining space to its right.
@Composable
fun LoggedInFlowNode.LoggedInAdaptiveBackstackView(
    transitionHandler: ModifierTransitionHandler<NavTarget, BackStack.State>,
) {
    val backstack = backstack
    val windowSizeClass = with(LocalDensity.current) {
        LocalWindowInfo.current.containerSize.let { WindowSizeClass.compute(it.width.toDp().value, it.height.toDp().value) }
    }
    val widthSizeClass = windowSizeClass.windowWidthSizeClass
    val elements by backstack.elements.collectAsState()

    // Null when Home is not in the backstack, which disables the split even on wide windows.
    val homeKey: NavKey<NavTarget>? = elements.firstOrNull { it.key.navTarget == NavTarget.Home }?.key
    // The last ACTIVE element is taken, so during a transition the newest active entry decides the
    // layout.
    val currentTarget = elements
        .lastOrNull { it.targetState == BackStack.State.ACTIVE }
        ?.key
        ?.navTarget

    // Split only when the window is not Compact, a Home entry exists in the backstack, and the
    // last ACTIVE target is Home or a Room; any other target, such as settings, takes the full
    // width.
    val showSplit = widthSizeClass != WindowWidthSizeClass.COMPACT &&
        homeKey != null &&
        (currentTarget == NavTarget.Home || currentTarget is NavTarget.Room)

    // Pane width scales with available window width: ~40% of the window, clamped
    // to 300..360dp, plus 80dp on expanded widths.
    val paneWidthDp: Float = if (showSplit) {
        val density = LocalDensity.current
        // containerSize is in pixels, so it is converted through the current density before the
        // 0.40 factor is applied.
        val windowWidthDp = with(density) { LocalWindowInfo.current.containerSize.width.toDp().value }
        // Worked numbers: a 700dp window gives 280, clamped up to 300; a 1000dp window gives 400,
        // clamped down to 360, and Expanded adds 80 for 440dp.
        val raw = (windowWidthDp * 0.40f).coerceIn(300f, 360f)
        if (widthSizeClass == WindowWidthSizeClass.EXPANDED) raw + 80f else raw
    } else {
        0f
    }

    // homeKey is checked again so the compiler can smart-cast it to non-null for TwoPaneChatList.
    if (showSplit && homeKey != null) {
        TwoPaneChatList(homeKey, paneWidthDp.dp)

        // On Home, the right-hand pane shows a placeholder instead of the list.
        if (currentTarget == NavTarget.Home) {
            // The placeholder is drawn before Children, so in the Home case it sits beneath the
            // backstack layer with the same start offset.
            ChooseChatPlaceholder(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = paneWidthDp.dp),
            )
        }
    }

    val backstackModifier = if (showSplit) {
        Modifier
            .padding(start = paneWidthDp.dp)
            .consumeWindowInsets(
                WindowInsets.safeDrawing.only(WindowInsetsSides.Start),
            )
            // Clip the room content to the space we've given it so
            // nothing paints over the chat-list pane on the left.
            .clipToBounds()
    } else {
        Modifier
    }

    Children(
        navModel = backstack,
        modifier = backstackModifier,
        transitionHandler = transitionHandler,
    ) {
        // In split mode the Home entry renders nothing in the backstack because the pane already
        // composes that node; composing it in both places would show it twice.
        children<NavTarget> { child, descriptor ->
            if (showSplit && descriptor.element == NavTarget.Home) {
                // Home is already shown in the left-hand pane.
            } else {
                child()
            }
        }
    }
}

// Left-hand pane of the split: the Home child with a hairline divider on its trailing edge.
@Composable
fun LoggedInFlowNode.TwoPaneChatList(
    homeKey: NavKey<NavTarget>,
    paneWidth: Dp,
) {
    // Remember the home node instance so we don't rebuild it on every recomposition.
    // keyed by the navKey id so a fresh Home entry gets a fresh node.
    val homeChild = remember(homeKey.id) {
        // childOrCreate returns the node already attached for this key, so the pane and the
        // backstack share a single Home node instead of creating two.
        childOrCreate(homeKey)
    }
    Box(
        modifier = Modifier
            .width(paneWidth)
            .fillMaxHeight()
            .consumeWindowInsets(WindowInsets.safeDrawing.only(WindowInsetsSides.End)),
        contentAlignment = Alignment.TopStart,
    ) {
        // Render the Home child node directly.
        homeChild.node.Compose(modifier = Modifier.fillMaxSize())
        // Hairline divider on the trailing edge so the split is visible
        // but doesn't compete with content.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(1.dp)
                .fillMaxHeight()
                .background(ElementTheme.colors.separatorSecondary),
        )
    }
}

// What we show in the right-hand pane of the split when the active nav target is
// the Home list: centred logo and a hint to pick a chat.
@Composable
fun ChooseChatPlaceholder(modifier: Modifier) {
    Column(
        modifier = modifier
            .background(ElementTheme.colors.bgCanvasDefault)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TeamChatHeroLogo(size = 64.dp)
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.teamchat_two_pane_choose_chat),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}
