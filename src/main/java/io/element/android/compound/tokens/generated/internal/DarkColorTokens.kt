/*
 * Holds the dark theme's blue swatches as ARGB Color constants; each colorAlphaBlue entry reuses
 * colorBlue900's RGB with an alpha byte that grows from 100 to 500, and the light palette declares
 * the same member names.
 */
package io.element.android.compound.tokens.generated.internal

import androidx.compose.ui.graphics.Color

/** The dark palette swatches that the semantic colours are built from. */
object DarkColorTokens {
    val colorBlue200 = Color(0xFF0B1E3B)
    val colorBlue400 = Color(0xFF12335F)
    val colorBlue700 = Color(0xFF2566B7)
    val colorBlue800 = Color(0xFF2F7BD9)
    val colorBlue900 = Color(0xFF4D9CFF)
    val colorBlue1000 = Color(0xFF78B4FF)
    val colorBlue1100 = Color(0xFFA6CDFF)
    val colorAlphaBlue100 = Color(0x0F4D9CFF)
    val colorAlphaBlue200 = Color(0x1F4D9CFF)
    val colorAlphaBlue300 = Color(0x2E4D9CFF)
    val colorAlphaBlue400 = Color(0x3D4D9CFF)
    val colorAlphaBlue500 = Color(0x524D9CFF)
}
