/*
 * Calls TextComposerKt.AnimatedEndButtonContent with the captured end-button params and
 * interaction source. The path taken depends on lambdaId, which is fixed by the constructor that
 * built the instance.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer

// Shared body for the animated end button content; lambdaId picks the variant.
class TextComposerLambda30 : Function2<Any?, Any?, Any?> {
    @JvmField
    val lambdaId: Int

    @JvmField
    val params: EndButtonParams

    @JvmField
    val source: MutableInteractionSourceImpl

    /**
     * This overload ignores i and always sets lambdaId to 2, so every instance it builds takes the
     * fallback branch.
     */
    constructor(params: EndButtonParams, source: MutableInteractionSourceImpl, i: Int) {
        lambdaId = 2
        this.params = params
        this.source = source
    }

    /**
     * The Byte only tells this overload apart from the one above. Here i becomes lambdaId
     * directly, so i = 0 selects the first branch.
     */
    constructor(params: EndButtonParams, source: MutableInteractionSourceImpl, i: Int, b: Byte) {
        lambdaId = i
        this.params = params
        this.source = source
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        val changed = o1 as Int
        when (lambdaId) {
            0 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextComposerKt.AnimatedEndButtonContent(params, source, composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextComposerKt.AnimatedEndButtonContent(params, source, composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // This branch runs with no skip test and ignores o1, passing 49 through
                // updateChangedFlags. Ids 0 and 1 instead pass 48 directly after the skip test.
                TextComposerKt.AnimatedEndButtonContent(params, source, composer, EffectsKt.updateChangedFlags(49))
                return Unit
            }
        }
    }
}
