/*
 * Stores every argument of one CutoutTextFieldLayout call, so the same call can run again later
 * given only a composer. Compared with the InsideTextFieldLayout holder, the scoped Function3 is
 * the second value and a Function1 callback sits between the third progress producer and the
 * container. Invoking it ignores changedArg and rebuilds both change-flag words from the stored
 * ints.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TabRowKt
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl

class `TextFieldImplKt$$ExternalSyntheticLambda22`(
    firstSlot: Function2<Any?, Any?, Any?>,
    scopedSlot: Function3<Any?, Any?, Any?, Any?>,
    thirdSlot: Function2<Any?, Any?, Any?>,
    fourthSlot: Function2<Any?, Any?, Any?>,
    fifthSlot: Function2<Any?, Any?, Any?>,
    sixthSlot: Function2<Any?, Any?, Any?>,
    seventhSlot: Function2<Any?, Any?, Any?>,
    flag: Boolean,
    tabRow: TabRowKt,
    firstProgress: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0`,
    secondProgress: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0`,
    thirdProgress: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0`,
    callback: Function1<Any?, Any?>,
    container: ComposableLambdaImpl,
    lastSlot: Function2<Any?, Any?, Any?>,
    padding: PaddingValues,
    changed: Int,
    changedHigh: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * f$1 through f$16 follow CutoutTextFieldLayout's parameter order; f$17 and f$18 hold the low
     * and high change-flag words.
     */
    @JvmField val `f$1`: Function2<Any?, Any?, Any?> = firstSlot
    @JvmField val `f$2`: Function3<Any?, Any?, Any?, Any?> = scopedSlot
    @JvmField val `f$3`: Function2<Any?, Any?, Any?> = thirdSlot
    @JvmField val `f$4`: Function2<Any?, Any?, Any?> = fourthSlot
    @JvmField val `f$5`: Function2<Any?, Any?, Any?> = fifthSlot
    @JvmField val `f$6`: Function2<Any?, Any?, Any?> = sixthSlot
    @JvmField val `f$7`: Function2<Any?, Any?, Any?> = seventhSlot
    @JvmField val `f$8`: Boolean = flag
    @JvmField val `f$9`: TabRowKt = tabRow
    @JvmField val `f$10`: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0` = firstProgress
    @JvmField val `f$11`: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0` = secondProgress
    @JvmField val `f$12`: `TextFieldImplKt$sam$androidx_compose_material3_internal_FloatProducer$0` = thirdProgress
    /**
     * The callback is passed through unchanged; nothing here calls it.
     */
    @JvmField val `f$13`: Function1<Any?, Any?> = callback
    @JvmField val `f$14`: ComposableLambdaImpl = container
    @JvmField val `f$15`: Function2<Any?, Any?, Any?> = lastSlot
    @JvmField val `f$16`: PaddingValues = padding
    @JvmField val `f$17`: Int = changed
    @JvmField val `f$18`: Int = changedHigh

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as GapComposer
        // Bit 0 is set in the low word before updateChangedFlags; for example, a stored 4 becomes
        // updateChangedFlags(5). The high word is converted as stored.
        val updateChangedFlags = EffectsKt.updateChangedFlags(`f$17` or 1)
        val updateChangedFlagsHigh = EffectsKt.updateChangedFlags(`f$18`)
        // Argument order must match CutoutTextFieldLayout exactly. The same-typed Function2 fields
        // would still compile if swapped, but would render in the wrong slots.
        `Icons$Filled`.CutoutTextFieldLayout(`f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`,
                `f$15`, `f$16`, composer, updateChangedFlags, updateChangedFlagsHigh)
        return Unit
    }
}
