package io.element.android.compound.colors

import io.element.android.compound.tokens.generated.SemanticColors

/** A pair of colour sets, one for the light theme and one for the dark. */
data class SemanticColorsLightDark(
    val light: SemanticColors,
    val dark: SemanticColors,
)
