/*
 * Holds the light theme's blue swatches as ARGB Color constants under the same member names as the
 * dark palette; each colorAlphaBlue entry is colorBlue900's RGB with an alpha byte that rises from
 * 100 to 500.
 */
package io.element.android.compound.tokens.generated.internal

import androidx.compose.ui.graphics.Color

/** The light palette swatches that the semantic colours are built from. */
object LightColorTokens {
    val colorBlue200 = Color(0xFFE4EEFC)
    val colorBlue400 = Color(0xFFB9D3F7)
    val colorBlue700 = Color(0xFF5A9BEA)
    val colorBlue800 = Color(0xFF3283E4)
    val colorBlue900 = Color(0xFF0B6BDE)
    val colorBlue1000 = Color(0xFF0A57B5)
    val colorBlue1100 = Color(0xFF06428A)
    val colorAlphaBlue100 = Color(0x0A0B6BDE)
    val colorAlphaBlue200 = Color(0x140B6BDE)
    val colorAlphaBlue300 = Color(0x240B6BDE)
    val colorAlphaBlue400 = Color(0x380B6BDE)
    val colorAlphaBlue500 = Color(0x4D0B6BDE)
}
