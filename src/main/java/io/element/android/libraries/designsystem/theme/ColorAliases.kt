package io.element.android.libraries.designsystem.theme

import androidx.compose.ui.graphics.Color
import io.element.android.compound.tokens.generated.SemanticColorValues
import io.element.android.compound.tokens.generated.SemanticColors

/** The page behind grouped cards: a subtle grey in light mode, the canvas in dark mode. */
val SemanticColors.teamChatScreenBackground: Color
    get() = if (isLight) bgSubtleSecondary else bgCanvasDefault

/** The fill of a card on the page, set off from [teamChatScreenBackground]. */
val SemanticColors.teamChatCardBackground: Color
    get() = if (isLight) bgCanvasDefault else bgSubtleSecondary

/** The hairline around a card. */
val SemanticColors.teamChatCardBorder: Color
    get() = separatorPrimary

/** The line between rows of a card. */
val SemanticColors.teamChatSeparator: Color
    get() = separatorPrimary

/** The accent fill (buttons, selection). */
val SemanticColors.teamChatAccent: Color
    get() = bgAccentRest

/** The accent as text or icon colour on the page. */
val SemanticColors.teamChatAccentContent: Color
    get() = textActionAccent

/** Text and icons drawn on [teamChatAccent]. */
val SemanticColors.teamChatOnAccent: Color
    get() = textOnSolidPrimary

/** A light accent tint behind accent content. */
val SemanticColors.teamChatAccentSoft: Color
    get() = bgAccentSelected

// The same aliases as packed colour values, for Java and lowered Compose code.

fun getTeamChatCardBackground(colors: SemanticColorValues): Long =
    if (colors.isLight) colors.bgCanvasDefault else colors.bgSubtleSecondary

fun getTeamChatAccent(colors: SemanticColorValues): Long = colors.bgAccentRest

fun getTeamChatAccentContent(colors: SemanticColorValues): Long = colors.textActionAccent
