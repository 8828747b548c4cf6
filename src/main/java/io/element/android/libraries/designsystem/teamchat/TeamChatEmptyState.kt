/*
 * Shows a centered empty state made of an illustration, a heading, an optional subtitle and an
 * optional button, stacked in that order with fixed spacers between them. A composition local lets
 * callers say that the empty state already sits in a scrolling parent. The composable reads that
 * local to decide whether to add its own vertical scroll.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * True when [TeamChatEmptyState] is placed inside a container that already scrolls.
 */
val LocalTeamChatInScrollingContainer = staticCompositionLocalOf { false }

/**
 * Centered empty state: an illustration, a title, an optional [subtitle] and an
 * optional button, shown only when both [buttonText] and [onButtonClick] are set.
 * Texts are constrained to a max width of 420dp.
 */
@Composable
fun TeamChatEmptyState(
    title: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    tone: TeamChatTone? = TeamChatTone.Accent,
    buttonText: String? = null,
    buttonIcon: ImageVector? = null,
    secondaryButton: Boolean = false,
    illustration: TeamChatIllustration? = null,
    onButtonClick: (() -> Unit)? = null,
) {
    // This avoids nesting a vertical scroll inside another vertically scrolling parent, where the
    // inner one would get an unbounded height, which Compose rejects.
    val clearModifier = if (LocalTeamChatInScrollingContainer.current) {
        Modifier
    } else {
        // Not inside a scrolling parent: scroll on our own when the content does not fit.
        Modifier.verticalScroll(rememberScrollState())
    }
    // The scroll is applied before the padding, so the padding is part of the scrolled content and
    // moves with it.
    Column(
        modifier = modifier
            .then(clearModifier)
            .padding(horizontal = 32.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // A null illustration falls back to the generic variant. The tone, which may be null, only
        // affects the icon colour through plainIconColor.
        TeamChatIllustrationView(
            variant = illustration ?: TeamChatIllustration.Generic,
            icon = icon,
            iconColor = plainIconColor(tone),
        )

        Spacer(Modifier.height(24.dp))

        // Heading semantics let accessibility services jump straight to the title.
        Text(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .semantics { heading() },
            text = title,
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        // The 8dp spacer sits inside the let block, so no gap is left when there is no subtitle.
        subtitle?.let {
            Spacer(Modifier.height(8.dp))
            Text(
                modifier = Modifier.widthIn(max = 420.dp),
                text = it,
                style = ElementTheme.typography.fontBodyLgRegular,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
        }

        // Both values are required: button text without a click handler, or the reverse, shows no
        // button and no spacer.
        if (buttonText != null && onButtonClick != null) {
            Spacer(Modifier.height(24.dp))
            // The width is capped first, then filled, so the button spans the available width up
            // to 320dp. For example, 400dp of available width minus 64dp of padding leaves 336dp,
            // giving a 320dp button; 300dp of available width leaves 236dp, which is used in full.
            val buttonModifier = Modifier
                .widthIn(max = 320.dp)
                .fillMaxWidth()
            // The flag only chooses the button style. Both branches get the same text, handler,
            // modifier and start icon.
            if (secondaryButton) {
                TeamChatSecondaryButton(
                    text = buttonText,
                    onClick = onButtonClick,
                    modifier = buttonModifier,
                    startIcon = buttonIcon,
                )
            } else {
                TeamChatPrimaryButton(
                    text = buttonText,
                    onClick = onButtonClick,
                    modifier = buttonModifier,
                    startIcon = buttonIcon,
                )
            }
        }
    }
}
