/*
 * Draws one of eight branches for the same captured string when invoked with a composer and
 * changed flags. Every branch first asks shouldExecute whether to run, and otherwise calls
 * skipToGroupEnd so the composer keeps the previous output. Id 0 draws an icon. The other branches
 * draw the string through either the design-system Text or the Material3 Text, each with its own
 * style and colour.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.TextStyle
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.libraries.designsystem.text.AdaptativeTitleKtLambda0
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import kotlin.text.CharsKt

// Shared body for several composable lambdas taking a text; lambdaId picks which one runs.
class TextComposerLambda19(
    @JvmField val text: String,
    @JvmField val lambdaId: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val companion = Modifier.Companion
        val composer = o as GapComposer
        val changed = o1 as Int
        // Ids 0 to 6 each have their own branch. Every other value, including negative ones, falls
        // through to the last branch.
        when (lambdaId) {
            0 -> {
                // Every branch uses the same skip test. With changed = 2 the first argument is
                // false and the composer may skip, while with changed = 1 or 3 it is true and the
                // branch draws.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The icon box is fixed at 20 by 20 dp. The vector is the time drawable,
                    // tinted with the theme's secondary icon colour, and text is passed along with
                    // it.
                    val modifier = SizeKt.size_3ABfNKs(companion, 20.0f)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_time, 6, composer)
                    val typography = ElementTheme.typography
                    val iconSecondary = ElementTheme.getColors(composer).iconSecondary
                    IconKt.Icon_ww6aTOc_2(vector, text, modifier, iconSecondary, composer, 384, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Ids 1 and 3 are identical: plain design-system Text with every optional
                    // argument left at its default.
                    TextKt.Text_7emL0lc(text, null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // This branch differs from id 1 only in its style, which is set to the medium
                    // body token.
                    val fontBodyMdMedium: TextStyle = TypographyTokens.fontBodyMdMedium
                    TextKt.Text_7emL0lc(
                        text, null, 0L, null, null, 0, false, 0, 0, null, fontBodyMdMedium, composer, 0, 0, 2046
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(text, null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // A single remembered slot holds the semantics block. It is created on the
                    // first pass and reused afterwards, because it captures nothing from this
                    // lambda.
                    var semanticsBlock = composer.rememberedValue()
                    if (semanticsBlock === Composer.Empty) {
                        semanticsBlock = AdaptativeTitleKtLambda0(29)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    val modifier = SemanticsModifierKt.semantics(companion, false, semanticsBlock as Function1<*, *>)
                    val fontHeadingSmMedium: TextStyle = TypographyTokens.fontHeadingSmMedium
                    TextKt.Text_7emL0lc(
                        text, modifier, 0L, null, null, 0, false, 0, 0, null, fontHeadingSmMedium, composer, 0, 0, 2044
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val typography = ElementTheme.typography
                    val fontBodyLgMedium: TextStyle = TypographyTokens.fontBodyLgMedium
                    // The colour is read from the theme through the composer, so it follows the
                    // current theme. The style token is a fixed value.
                    val textSecondary = ElementTheme.getColors(composer).textSecondary
                    TextKt.Text_7emL0lc(
                        text, null, textSecondary, null, null, 0, false, 0, 0, null, fontBodyLgMedium, composer, 0, 0,
                        2042
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val typography = ElementTheme.typography
                    val fontBodyLgRegular: TextStyle = TypographyTokens.fontBodyLgRegular
                    val textPrimary = ElementTheme.getColors(composer).textPrimary
                    // Id 6 and the fallback use Material3 Text rather than the design-system Text.
                    // Id 6 sets the primary text colour and the large regular body style.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        text, null, textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, fontBodyLgRegular,
                        composer, 0, 0, 131066
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The fallback is Material3 Text with no colour or style given, reached by any
                    // id outside 0 to 6.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
