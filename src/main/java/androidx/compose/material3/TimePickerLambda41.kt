/*
 * Composes one numeric label inside a centered box. It derives a content description from index,
 * index1 and the state's 24-hour setting. It then emits a layout node with a center-aligned box
 * measure policy. Inside that node, index1 is drawn as localized text whose semantics carry the
 * description. Node setup runs in a fixed order (create or reuse, measure policy, composition
 * locals, key hash, reconcile, modifier) before the text is composed.
 */
package androidx.compose.material3

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsModifierKt
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class `TimePickerKt$$ExternalSyntheticLambda41`(
    val index: Int,
    val state: TimePickerState,
    val index1: Int,
    val width: Long
) : Function2<Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer2 = o as GapComposer
        val intValue = o1 as Int
        // shouldExecute receives whether the low two bits of the changed flags differ from 2, plus
        // bit 0; a false result skips the whole group.
        if (composer2.shouldExecute((intValue and 3) != 2, intValue and 1)) {
            val numberContentDescription_dSwYdS4 = TimePickerKt.numberContentDescription_dSwYdS4(
                this.index,
                this.index1,
                composer2,
                this.state.is24hour()
            )
            val maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(
                Alignment.Companion.Center,
                false
            )
            val hashCode = composer2.compositeKeyHashCode.hashCode()
            val currentCompositionLocalScope = composer2.currentCompositionLocalScope()
            val companion: Modifier.Companion = Modifier.Companion
            val materializeModifier = ZIndexModifierKt.materializeModifier(composer2, companion)
            // Without an applier no node can be emitted, so invalidApplier is called, and the
            // throw marks this path as never returning normally.
            if (composer2.applier == null) {
                EffectsKt.invalidApplier()
                throw KotlinNothingValueException()
            }
            composer2.startReusableNode()
            // A new LayoutNode is created only while inserting; on later recompositions the
            // existing node is reused.
            if (composer2.inserting) {
                composer2.createNode(LayoutNode.Constructor)
            } else {
                composer2.useNode()
            }
            Updater.set_impl(composer2, maybeCachedBoxMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(composer2, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            Updater.set_impl(composer2, Integer.valueOf(hashCode) as Any, ComposeUiNode.Companion.SetCompositeKeyHash)
            Updater.reconcile_impl(composer2)
            Updater.set_impl(composer2, materializeModifier, ComposeUiNode.Companion.SetModifier)
            // The semantics lambda is rebuilt only when the computed description string changes.
            val changed = composer2.changed(numberContentDescription_dSwYdS4)
            var rememberedValue = composer2.rememberedValue()
            if (changed || rememberedValue == Composer.Companion.Empty) {
                rememberedValue = `IconKt$$ExternalSyntheticLambda1`(numberContentDescription_dSwYdS4, 13)
                composer2.updateRememberedValue(rememberedValue)
            }
            val semantics = SemanticsModifierKt.semantics(companion, false, rememberedValue as Function1<*, *>)
            // The displayed text is index1 formatted by toLocalString, while index only affects
            // the content description; width is forwarded as the third argument of Text_Nvy7gAk.
            TextKt.Text_Nvy7gAk(
                CalendarLocale_jvmAndAndroidKt.`toLocalString$default`(this.index1, null, 14),
                semantics,
                this.width,
                0L,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer2,
                0,
                0,
                262136
            )
            // end(true) closes the node group opened by startReusableNode, after the text child
            // has been composed.
            composer2.end(true)
        } else {
            composer2.skipToGroupEnd()
        }
        return Unit
    }
}
