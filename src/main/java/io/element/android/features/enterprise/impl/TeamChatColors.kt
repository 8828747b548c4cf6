/*
 * Defines a fixed color scheme as a pair of Compound semantic color sets, one for light and one
 * for dark. Each set starts from the library's default Compound colors and overrides selected
 * roles through copy, so any role not named keeps its default value. The light overrides draw only
 * on LightColorTokens entries and brandColor. The dark overrides mix DarkColorTokens blues with
 * the local Midnight palette. All values are object properties, built once when the object is
 * first accessed, so no call order is needed.
 */
package io.element.android.features.enterprise.impl

import androidx.compose.ui.graphics.Color
import io.element.android.compound.colors.SemanticColorsLightDark
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight
import io.element.android.compound.tokens.generated.internal.DarkColorTokens
import io.element.android.compound.tokens.generated.internal.LightColorTokens

/**
 * The suppression applies to the whole object, including the nested Midnight palette.
 */
@Suppress("ktlint:standard:property-naming")
object TeamChatColors {
    // Midnight palette, used for the dark theme
    object Midnight {
        /**
         * Every Midnight entry is a Long with a leading 0xFF alpha byte, so each color is fully
         * opaque. The palette is referenced only by the dark set. background alone fills several
         * dark roles: bgAccentLevel3, bgSubtlePrimarySelected, bgCriticalSubtle, avatarBgDefault0,
         * iconInfoTertiary, both warning backgrounds, borderInteractivePrimaryHovered and
         * bgSubtleParticipantOffline.
         */
        val background = Color(0xFF0B0F1A)
        /**
         * Changing this value recolors iconSecondary, borderInteractiveSecondaryDisabled and
         * textActionPrimary in the dark set together.
         */
        val gray700 = Color(0xFF424E6B)
        val gray1200 = Color(0xFFBEC6D8)
        val gray1100 = Color(0xFFA3ADC5)
        /**
         * Shared by bgAccentLevel2, avatarBgDefault1, iconSuccessTertiary, focusRing and
         * bgSubtleParticipantSelected in the dark set.
         */
        val gray1400 = Color(0xFFEDF1F8)
        val gray300 = Color(0xFF172033)
        /**
         * Used for iconDisabled, bgCriticalHovered, bgColorCriticalDisabled and avatarBgDefault6;
         * gray300 below likewise serves several border and avatar roles.
         */
        val gray400 = Color(0xFF1F2940)
        val gray200 = Color(0xFF121827)
        val gray100 = Color(0xFF0F1421)
        val gray500 = Color(0xFF29344D)
        val gray800 = Color(0xFF6A7692)
        val gray600 = Color(0xFF333F5A)
        val gray900 = Color(0xFF8792AE)
    }

    /**
     * brandColor is a light-theme token and is read only by the light set. The dark set uses
     * DarkColorTokens.colorBlue900 directly in the matching roles, so editing brandColor leaves
     * dark mode unchanged.
     */
    val brandColor = LightColorTokens.colorBlue900

    /**
     * Both copies use named arguments, so the order of overrides has no effect. In the light set,
     * textPrimary, textSecondary, textSuccess, textActionAccent, borderInteractiveSecondary and
     * the rest, pressed and disabled primary-action backgrounds all resolve to brandColor. The
     * dark set mirrors this with DarkColorTokens.colorBlue900. It also overrides many more roles
     * than the light set, including canvas levels, avatars, scrollbar and focus ring, and these
     * light roles keep their defaults.
     */
    val semanticColors = SemanticColorsLightDark(
        light = compoundColorsLight.copy(
            iconAccentTertiary = LightColorTokens.colorBlue1000,
            textLinkExternal = LightColorTokens.colorBlue1100,
            textSuccess = brandColor,
            textAccent = LightColorTokens.colorAlphaBlue300,
            bgAccentRest = LightColorTokens.colorBlue200,

            iconSuccessPrimary = LightColorTokens.colorBlue400,
            textPrimary = brandColor,
            iconPrimary = LightColorTokens.colorBlue700,
            textSecondary = brandColor,
            textActionAccent = brandColor,
            bgActionPrimaryPressed = brandColor,
            bgActionPrimaryDisabled = brandColor,
            bgSubtleAccent = LightColorTokens.colorAlphaBlue500,
            bgSubtlePrimary = LightColorTokens.colorAlphaBlue400,
            bgAccentText = LightColorTokens.colorAlphaBlue300,
            bgCriticalPrimary = LightColorTokens.colorAlphaBlue200,
            bgSubtleSecondary = LightColorTokens.colorAlphaBlue100,
            bgActionPrimaryRest = brandColor,
            bgAccentHovered = LightColorTokens.colorBlue800,
            borderInteractiveSecondary = brandColor,
            textFocused = LightColorTokens.colorBlue1100,
        ),
        dark = compoundColorsDark.copy(
            iconAccentTertiary = DarkColorTokens.colorBlue1000,
            textLinkExternal = DarkColorTokens.colorBlue1100,
            textSuccess = DarkColorTokens.colorBlue900,
            textAccent = DarkColorTokens.colorAlphaBlue300,
            bgAccentRest = DarkColorTokens.colorBlue200,
            iconSecondary = Midnight.gray700,
            bgAccentLevel0 = Midnight.gray1200,
            bgAccentLevel1 = Midnight.gray1100,
            bgAccentLevel2 = Midnight.gray1400,
            bgAccentLevel3 = Midnight.background,
            borderInteractiveHovered = Midnight.gray300,
            bgSubtlePrimarySelected = Midnight.background,
            iconDisabled = Midnight.gray400,
            iconSuccessPrimary = DarkColorTokens.colorBlue400,
            bgCriticalSubtle = Midnight.background,
            avatarBgDefault1 = Midnight.gray1400,
            bgCriticalHovered = Midnight.gray400,
            avatarBgDefault0 = Midnight.background,
            avatarBgDefault3 = Midnight.gray300,
            bgCriticalPressed = Midnight.gray200,
            bgColorCriticalDisabled = Midnight.gray400,
            borderDisabled = Midnight.gray300,
            iconInfoTertiary = Midnight.background,
            iconInfoPrimary = Midnight.gray100,
            textPrimary = DarkColorTokens.colorBlue900,
            iconPrimary = DarkColorTokens.colorBlue700,
            bgInfoSubtle = Midnight.gray500,
            bgInfoHovered = Midnight.gray1100,
            bgInfoPressed = Midnight.gray800,
            textActionAccentDisabled = Midnight.gray600,
            textSecondary = DarkColorTokens.colorBlue900,
            textActionAccent = DarkColorTokens.colorBlue900,
            bgActionPrimaryPressed = DarkColorTokens.colorBlue900,
            bgActionPrimaryDisabled = DarkColorTokens.colorBlue900,
            bgColorWarningRest = Midnight.background,
            bgColorWarningHovered = Midnight.background,

            bgSubtleAccent = DarkColorTokens.colorAlphaBlue500,
            bgSubtlePrimary = DarkColorTokens.colorAlphaBlue400,
            bgAccentText = DarkColorTokens.colorAlphaBlue300,
            bgCriticalPrimary = DarkColorTokens.colorAlphaBlue200,

            bgSubtleSecondary = DarkColorTokens.colorAlphaBlue100,
            bgActionPrimaryRest = DarkColorTokens.colorBlue900,
            bgAccentHovered = DarkColorTokens.colorBlue800,

            borderInteractiveSecondaryDisabled = Midnight.gray700,
            borderInteractivePrimaryHovered = Midnight.background,

            iconSuccessTertiary = Midnight.gray1400,

            textActionPrimary = Midnight.gray700,

            avatarBgDefault4 = Midnight.gray900,
            scrollbar = Midnight.gray800,
            avatarBgDefault6 = Midnight.gray400,
            avatarBgDefault7 = Midnight.gray300,
            borderInteractiveSecondary = DarkColorTokens.colorBlue900,
            focusRing = Midnight.gray1400,
            textFocused = DarkColorTokens.colorBlue1100,
            bgCanvasLevel2 = Midnight.gray800,
            bgSubtleParticipantOffline = Midnight.background,
            bgSubtleParticipantSelected = Midnight.gray1400,
            bgCanvasLevel3 = Midnight.gray900,
        ),
    )
}
