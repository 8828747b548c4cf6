/*
 * Builds a Signal-styled Compound palette in two copy passes over an existing SemanticColors. The
 * first pass takes accent fills, borders, icons and text from signalBlueAccent for the current
 * light or dark mode and blanks the subtle gradient. The second pass copies that result again with
 * surface, ink, separator and icon roles from SignalLight or SignalDark. signalBlueAccent is also
 * the object TeamChatOwnBubbleContent compares against by identity.
 */
package io.element.android.libraries.designsystem.theme

import io.element.android.libraries.designsystem.theme.SignalLightColors as SignalLight
import io.element.android.libraries.designsystem.theme.SignalDarkColors as SignalDark
import androidx.compose.ui.graphics.Color
import io.element.android.compound.tokens.generated.SemanticColors

/** Signal's blue accent. */
val signalBlueAccent = TeamChatAccentColors(
    Color(0xFF2F5BEA),
    Color(0xFF2F5BEA),
    Color(0xFF2449C4),
    Color(0xFF2449C4),
    Color(0xFF2449C4),
    Color(0xFF7C9BFF),
    Color(0xFF2F5BEA),
    Color(0xFF2F5BEA),
)

/**
 * Recolours the Compound semantic colours with Signal's palette.
 *
 * The accent roles are taken from [signalBlueAccent], then the surface, ink and icon roles from
 * [SignalLight] or [SignalDark]. Roles not set here keep their current values.
 */
internal fun SemanticColors.withTeamChatSignal(): SemanticColors {
    // The mode comes from the receiver's own isLight, so the same accent source recolours light
    // and dark themes differently.
    val accentSource = signalBlueAccent
    val isLightMode = isLight
    // The button colour for the mode fills the accent background and all four action-gradient
    // stops, making that gradient a flat fill; the content colour below serves text, icons and the
    // primary accent border.
    val accent = Color(if (isLightMode) accentSource.buttonLight.toULong() else accentSource.buttonDark.toULong())
    val readableContentAccent = Color(if (isLightMode) accentSource.contentLight.toULong() else accentSource.contentDark.toULong())
    // Pressed and hovered fills both come from the accent's pressed shade for the current mode.
    val pressedAccent = accentSource.pressed(isLightMode)
    val hoveredAccent = accentSource.pressed(isLightMode)
    // The selected fill is the content accent at 16% alpha, a tint rather than a solid fill: over
    // the page the accent contributes roughly one part in six.
    val selectedAccentFill = readableContentAccent.copy(alpha = 0.16f)
    // This pass sets only accent-related roles and leaves the rest as the receiver had them. The
    // branch below copies it again, so a role named in both passes would end with the
    // mode-specific value.
    val signalLinkTextPass = copy(
        bgAccentHovered = hoveredAccent,
        bgAccentPressed = pressedAccent,
        bgAccentRest = accent,
        bgAccentSelected = selectedAccentFill,
        borderAccentPrimary = readableContentAccent,
        gradientActionStop1 = accent,
        gradientActionStop2 = accent,
        gradientActionStop3 = accent,
        gradientActionStop4 = accent,
        // The subtle gradient is switched off.
        gradientSubtleStop1 = Color.Transparent,
        gradientSubtleStop2 = Color.Transparent,
        gradientSubtleStop3 = Color.Transparent,
        gradientSubtleStop4 = Color.Transparent,
        gradientSubtleStop5 = Color.Transparent,
        iconAccentPrimary = readableContentAccent,
        iconAccentTertiary = readableContentAccent,
        textActionAccent = readableContentAccent,
    )
    // Light mode sets fewer roles than dark: action-primary hover, pressed and disabled states,
    // on-solid text and icons, and disabled text keep the receiver's values here.
    if (isLightMode) {
        // Several accent-tinted roles use fixed colour literals rather than SignalLight tokens,
        // while bgActionPrimaryRest and bgBadgeSolid reuse the text colour, so solid buttons and
        // badges are filled with the ink colour.
        return signalLinkTextPass.copy(
            bgAccentSubtle = Color(0xFFEEF2FD),
            bgActionPrimaryRest = SignalLight.text,
            bgBadgeAccent = Color(0xFFDCE5FD),
            bgBadgeSolid = SignalLight.text,
            bgCanvasDefault = SignalLight.page,
            bgCanvasDefaultLevel1 = SignalLight.page,
            bgSubtlePrimary = SignalLight.surfaceStrong,
            bgSubtleSecondary = SignalLight.surface,
            bgSubtleSecondaryLevel0 = SignalLight.page,
            bgSubtleTertiary = SignalLight.surfaceFaint,
            borderAccentSubtle = Color(0xFF9DB2F5),
            iconPrimary = SignalLight.text,
            iconSecondary = SignalLight.icon,
            iconTertiary = SignalLight.textSecondary,
            separatorPrimary = SignalLight.separator,
            separatorSecondary = SignalLight.surface,
            textActionPrimary = SignalLight.text,
            textBadgeAccent = Color(0xFF1E3A8A),
            textPrimary = SignalLight.text,
            textSecondary = SignalLight.textSecondary,
        )
    }
    // In dark mode solid fills take the text colour and the ink on them, textOnSolidPrimary and
    // iconOnSolidPrimary, takes the page colour, swapping the two so ink and fill stay distinct.
    // Interaction states, disabled roles and secondary ink map onto SignalDark's gray steps.
    return signalLinkTextPass.copy(
        bgAccentSubtle = Color(0xFF0E1630),
        bgActionPrimaryDisabled = SignalDark.gray500,
        bgActionPrimaryHovered = SignalDark.gray1200,
        bgActionPrimaryPressed = SignalDark.gray1100,
        bgActionPrimaryRest = SignalDark.text,
        bgActionSecondaryRest = SignalDark.page,
        bgActionTertiaryHovered = SignalDark.surface,
        bgActionTertiaryPressed = SignalDark.page,
        bgActionTertiaryRest = SignalDark.surfaceStrong,
        bgBadgeAccent = Color(0xFF1A2547),
        bgBadgeInfo = SignalDark.page,
        bgBadgeSolid = SignalDark.text,
        bgBadgeSubtle = SignalDark.surfaceStrong,
        bgCanvasDefault = SignalDark.page,
        bgCanvasDefaultLevel1 = SignalDark.surface,
        bgCanvasDisabled = SignalDark.surfaceFaint,
        bgSubtlePrimary = SignalDark.surfaceStrong,
        bgSubtleSecondary = SignalDark.surface,
        bgSubtleSecondaryLevel0 = SignalDark.page,
        bgSubtleTertiary = SignalDark.surfaceFaint,
        borderAccentSubtle = Color(0xFF34509E),
        borderDisabled = SignalDark.gray300,
        borderInteractiveHovered = SignalDark.gray1100,
        borderInteractivePrimary = SignalDark.gray800,
        borderInteractiveSecondary = SignalDark.gray500,
        gradientInfoStop2 = SignalDark.page,
        gradientInfoStop4 = SignalDark.page,
        iconDisabled = SignalDark.gray500,
        iconOnSolidPrimary = SignalDark.page,
        iconPrimary = SignalDark.text,
        iconQuaternary = SignalDark.gray500,
        iconSecondary = SignalDark.gray900,
        iconTertiary = SignalDark.gray800,
        separatorPrimary = SignalDark.separator,
        separatorSecondary = SignalDark.separatorFaint,
        textActionPrimary = SignalDark.text,
        textBadgeAccent = Color(0xFFB9C8F7),
        textDisabled = SignalDark.gray800,
        textOnSolidPrimary = SignalDark.page,
        textPrimary = SignalDark.text,
        textSecondary = SignalDark.gray900,
    )
}
