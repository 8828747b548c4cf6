/*
 * Draws the user's own bubble content either with the enclosing theme or with a remapped Compound
 * palette plus a composition-local flag. The remapped path runs only when the solid flag is set
 * and the active accent is the Signal blue instance. The replacement palette copies the current
 * ElementTheme colours and overrides just the listed roles with solid-bubble colours, so every
 * other role passes through unchanged. Descendants can read LocalTeamChatOnSolidBubble to know
 * they are drawn on the solid fill.
 */
package io.element.android.libraries.designsystem.theme

import io.element.android.libraries.designsystem.theme.SolidBubbleColors as TeamChatSolidBubbleColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.theme.ProvideCompoundColors

/**
 * True while content is drawn on the solid Signal-blue own bubble.
 */
internal val LocalTeamChatOnSolidBubble = staticCompositionLocalOf { false }

/**
 * Casts the own bubble as a solid Signal-blue fill.
 *
 * When [isSolidSignalBubble] is set and the Signal blue accent is active, [content] is drawn with
 * the Compound colours remapped to the bubble's fill, pill and ink colours from
 * [TeamChatSolidBubbleColors]. Otherwise [content] is drawn unchanged.
 */
@Composable
internal fun TeamChatOwnBubbleContent(
    isSolidSignalBubble: Boolean,
    content: @Composable () -> Unit,
) {
    // The accent check compares by identity, so it passes only when teamChatAccentColors() returns
    // the signalBlueAccent object itself; an equal but separate instance takes the plain path.
    // Both conditions must hold before any colours are remapped.
    if (!isSolidSignalBubble || teamChatAccentColors() !== signalBlueAccent) {
        // On the plain path, content sees the enclosing colours and whatever value
        // LocalTeamChatOnSolidBubble already has, which is false unless an outer provider set it.
        content()
        return
    }
    // The enclosing colours are read first so the replacement starts from them and keeps every
    // role that is not overridden below.
    val previous = ElementTheme.colors
    // Keyed on the incoming colours, the copy is rebuilt only when the enclosing theme object
    // changes, such as on a light/dark switch, and not on every recomposition.
    val replacement = remember(previous) {
        // Faded ink is the content colour at reduced alpha: borderInteractiveSecondary at 0.35
        // lets about a third of the ink show over the fill, and separatorSecondary at 0.15 is
        // fainter still. Critical text and icons take the separate critical colour, and the
        // secondary text and icon roles take the secondary colour.
        previous.copy(
            // ---- Accent and primary fills take the pill colour -------------------
            bgAccentRest = TeamChatSolidBubbleColors.pill,
            bgAccentSelected = TeamChatSolidBubbleColors.pill,
            bgActionPrimaryRest = TeamChatSolidBubbleColors.pill,
            bgBadgeAccent = TeamChatSolidBubbleColors.pill,
            bgBadgePrimary = TeamChatSolidBubbleColors.pill,
            bgBadgeSolid = TeamChatSolidBubbleColors.pill,
            // ---- Surfaces behind and around the bubble content --------------------
            bgCanvasDefault = TeamChatSolidBubbleColors.deep,
            bgCanvasDefaultLevel1 = TeamChatSolidBubbleColors.deep,
            bgSubtlePrimary = TeamChatSolidBubbleColors.raised,
            bgSubtleSecondary = TeamChatSolidBubbleColors.raised,
            bgSubtleTertiary = TeamChatSolidBubbleColors.raised,
            // ---- Borders in faded ink ---------------------------------------------
            borderAccentPrimary = TeamChatSolidBubbleColors.content,
            borderAccentSubtle = TeamChatSolidBubbleColors.content.copy(alpha = 0.5f),
            borderFocused = TeamChatSolidBubbleColors.content,
            borderInteractivePrimary = TeamChatSolidBubbleColors.content.copy(alpha = 0.6f),
            borderInteractiveSecondary = TeamChatSolidBubbleColors.content.copy(alpha = 0.35f),
            // ---- Icons on the bubble ----------------------------------------------
            iconAccentPrimary = TeamChatSolidBubbleColors.content,
            iconAccentTertiary = TeamChatSolidBubbleColors.content,
            iconCriticalPrimary = TeamChatSolidBubbleColors.critical,
            iconDisabled = TeamChatSolidBubbleColors.content.copy(alpha = 0.5f),
            iconInfoPrimary = TeamChatSolidBubbleColors.content,
            iconOnSolidPrimary = TeamChatSolidBubbleColors.content,
            iconPrimary = TeamChatSolidBubbleColors.content,
            iconPrimaryAlpha = TeamChatSolidBubbleColors.content,
            iconQuaternary = TeamChatSolidBubbleColors.content.copy(alpha = 0.5f),
            iconQuaternaryAlpha = TeamChatSolidBubbleColors.content.copy(alpha = 0.4f),
            iconSecondary = TeamChatSolidBubbleColors.secondary,
            iconSecondaryAlpha = TeamChatSolidBubbleColors.content.copy(alpha = 0.9f),
            iconSuccessPrimary = TeamChatSolidBubbleColors.content,
            iconTertiary = TeamChatSolidBubbleColors.content.copy(alpha = 0.75f),
            iconTertiaryAlpha = TeamChatSolidBubbleColors.content.copy(alpha = 0.75f),
            // ---- Separators -------------------------------------------------------
            separatorPrimary = TeamChatSolidBubbleColors.content.copy(alpha = 0.25f),
            separatorSecondary = TeamChatSolidBubbleColors.content.copy(alpha = 0.15f),
            // ---- Text on the bubble -----------------------------------------------
            textActionAccent = TeamChatSolidBubbleColors.content,
            textActionPrimary = TeamChatSolidBubbleColors.content,
            textBadgeAccent = TeamChatSolidBubbleColors.content,
            textBadgeInfo = TeamChatSolidBubbleColors.content,
            textCriticalPrimary = TeamChatSolidBubbleColors.critical,
            textDisabled = TeamChatSolidBubbleColors.content.copy(alpha = 0.6f),
            textInfoPrimary = TeamChatSolidBubbleColors.content,
            textLinkExternal = TeamChatSolidBubbleColors.content,
            textOnSolidPrimary = TeamChatSolidBubbleColors.content,
            textPrimary = TeamChatSolidBubbleColors.content,
            textSecondary = TeamChatSolidBubbleColors.secondary,
            textSuccessPrimary = TeamChatSolidBubbleColors.content,
        )
    }
    // The colours are provided outside the flag and content is called inside both, so anything
    // beneath sees the remapped palette and the flag set to true together.
    ProvideCompoundColors(replacement) {
        CompositionLocalProvider(LocalTeamChatOnSolidBubble provides true) {
            content()
        }
    }
}
