/*
 * Builds the app's type scale as Compose TextStyles on the default font family, all through the
 * private style helper, which takes a size and a line height in sp and then a weight. The
 * screen-title alias is the same instance as the small medium heading and must stay below it,
 * since the object's fields are set in declaration order.
 */
package io.element.android.compound.tokens.generated

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The Compound type scale: body and heading styles by size and weight. */
object TypographyTokens {
    /**
     * For example, style(11, 16, W400) gives 11sp text on 16sp lines at regular weight; the Medium
     * twin differs only in weight.
     */
    @JvmField val fontBodyXsRegular = style(11, 16, FontWeight.W400)
    @JvmField val fontBodyXsMedium = style(11, 16, FontWeight.W500)
    @JvmField val fontBodySmRegular = style(13, 18, FontWeight.W400)
    @JvmField val fontBodySmMedium = style(13, 18, FontWeight.W500)
    @JvmField val fontBodyMdRegular = style(15, 20, FontWeight.W400)
    @JvmField val fontBodyMdMedium = style(15, 20, FontWeight.W500)
    @JvmField val fontBodyLgRegular = style(17, 22, FontWeight.W400)
    @JvmField val fontBodyLgMedium = style(17, 22, FontWeight.W500)
    @JvmField val fontHeadingXsRegular = style(18, 24, FontWeight.W400)
    @JvmField val fontHeadingSmRegular = style(20, 26, FontWeight.W400)
    @JvmField val fontHeadingSmMedium = style(20, 26, FontWeight.W500)
    @JvmField val fontHeadingMdBold = style(24, 30, FontWeight.W700)
    @JvmField val fontHeadingLgBold = style(28, 34, FontWeight.W700)
    @JvmField val fontHeadingXlBold = style(32, 40, FontWeight.W700)

    /** The title of a screen. */
    @JvmField val aliasScreenTitle = fontHeadingSmMedium

    private fun style(size: Int, lineHeight: Int, weight: FontWeight) = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = weight,
        fontSize = size.sp,
        lineHeight = lineHeight.sp,
    )
}
