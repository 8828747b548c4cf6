/*
 * Holds a packed color and a content lambda; when invoked with a composer and change flags, it
 * runs one of five bodies chosen by `$r8$classId`. Ids 0 and 1 behave identically: they render
 * Decoration_Iv8Zu3U unless the composer skips. Id 2 always renders it with flags from
 * updateChangedFlags(1) and ignores the incoming flags. Id 3 and any higher id give the content a
 * text style and content color through CompositionLocalProvider.
 */
package androidx.compose.material3.internal

import androidx.compose.material3.ContentColorKt
import androidx.compose.material3.`MenuKt$$ExternalSyntheticLambda5`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.input.key.`Key$$ExternalSyntheticOutline0`
import io.element.android.compound.tokens.generated.TypographyTokens

class `TextFieldImplKt$$ExternalSyntheticLambda13` : Function2<Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies runs.
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Long
    @JvmField val `f$1`: Function2<Any?, Any?, Any?>

    // This form always builds the variant that re-invokes the decoration.
    constructor(color: Long, content: Function2<Any?, Any?, Any?>, classId: Int) {
        // The classId argument is never read here; only the four-argument constructor keeps the
        // value it is given.
        `$r8$classId` = 2
        `f$0` = color
        `f$1` = content
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        val content = `f$1`
        val color = `f$0`
        val composer = composerArg as GapComposer
        val changed = changedArg as Int
        when (classId) {
            0 -> {
                val intValue = changed
                // Gets false only when bit 1 is set and bit 0 is clear: changed 2 gives false and
                // may skip, while 0, 1 or 3 give true.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    `Icons$Filled`.Decoration_Iv8Zu3U(color, content, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val intValue = changed
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    `Icons$Filled`.Decoration_Iv8Zu3U(color, content, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                // No skip check here: the decoration always runs, with fresh flags instead of
                // changedArg.
                `Icons$Filled`.Decoration_Iv8Zu3U(color, content, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            3 -> {
                val intValue = changed
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Two entries: the text style first, then the value built from color and
                    // LocalContentColor.
                    val values = arrayOfNulls<ProvidedValue<*>>(2)
                    val local = TextKt.LocalTextStyle
                    // Id 3 uses the large body style; the default branch below uses the medium
                    // one.
                    values[0] = local.`defaultProvidedValue$runtime`(TypographyTokens.fontBodyLgRegular)
                    values[1] = `Key$$ExternalSyntheticOutline0`.m(color, ContentColorKt.LocalContentColor)
                    // The content is wrapped in a composable lambda remembered under this call's
                    // key, and 48 is passed as the provider's changed flags.
                    EffectsKt.CompositionLocalProvider(values,
                            Expect_jvmKt.rememberComposableLambda(-1037520964, true,
                            `MenuKt$$ExternalSyntheticLambda5`(content, 18, 0.toByte()), composer), composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val intValue = changed
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val values = arrayOfNulls<ProvidedValue<*>>(2)
                    val local = TextKt.LocalTextStyle
                    // Same as id 3 except for the medium body text style and a different lambda
                    // key and variant number.
                    values[0] = local.`defaultProvidedValue$runtime`(TypographyTokens.fontBodyMdRegular)
                    values[1] = `Key$$ExternalSyntheticOutline0`.m(color, ContentColorKt.LocalContentColor)
                    EffectsKt.CompositionLocalProvider(values,
                            Expect_jvmKt.rememberComposableLambda(975796478, true,
                            `MenuKt$$ExternalSyntheticLambda5`(content, 17, 0.toByte()), composer), composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }

    /**
     * The Byte only keeps this overload apart from the three-argument one; classId is stored as
     * given.
     */
    constructor(color: Long, content: Function2<Any?, Any?, Any?>, classId: Int, marker: Byte) {
        `$r8$classId` = classId
        `f$0` = color
        `f$1` = content
    }
}
