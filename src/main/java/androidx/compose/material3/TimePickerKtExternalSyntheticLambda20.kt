/*
 * Packs one of several composable calls into a single two-argument function object. Each
 * constructor stores a float in `f$1`, two other captured values in `f$0` and `f$2`, and an id in
 * `$r8$classId`; invoke reads them back, casts them to the types the chosen branch expects and
 * dispatches on the id. Ids 0 to 4 and every id above 5 forward to a named composable with a fixed
 * changed mask run through updateChangedFlags. Id 5 instead builds a padded, background-colored
 * row inline. The composer arrives as the first argument and the changed bitmask as the second,
 * and only id 5 reads that bitmask.
 */
package androidx.compose.material3

import androidx.camera.view.`PreviewView$$ExternalSyntheticLambda2`
import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding_VpY3zN4
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import com.bumble.appyx.core.navigation.NavKey
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzch
import io.element.android.appnav.LoggedInFlowNode
import io.element.android.appnav.TwoPaneChatList_TDGSqEk
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AdjustmentRow
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextSizeStrip
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroIcon_6a0pyJM
import io.element.android.libraries.designsystem.theme.components.Text_7emL0lc

class `TimePickerKt$$ExternalSyntheticLambda20` : Function2<Any?, Any?, Any?> {
    // Selects which composable call this shared lambda class performs.
    @JvmField
    val `$r8$classId`: Int

    /**
     * The float handed to whichever composable the id picks; in id 5 it becomes the gap between
     * row children.
     */
    @JvmField
    val `f$1`: Float

    /**
     * `f$2` and `f$0` hold the two non-float captures, and their types depend on the id, so invoke
     * casts them per branch and a value of the wrong type throws ClassCastException.
     */
    @JvmField
    val `f$2`: Any?

    @JvmField
    val `f$0`: Any?

    constructor(f: Float, function: Function2<*, *, *>?, s: String) {
        // This constructor always selects id 5, storing the optional leading content in `f$0` and
        // the label text in `f$2`.
        `$r8$classId` = 5
        `f$1` = f
        `f$0` = function
        `f$2` = s
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        // Fields are copied into locals once, then each branch casts only the ones it needs.
        val classId = `$r8$classId`
        val unit = Unit
        val f = `f$1`
        val captured0 = `f$0`
        val captured2 = `f$2`
        when (classId) {
            0 -> {
                val modifier = captured0 as Modifier
                val impl = captured2 as ComposableLambdaImpl
                val composer = composerArg as GapComposer
                // The caller's changed argument is ignored here; CircularLayout gets a fixed mask
                // instead, as do all branches except id 5.
                CircularLayout(modifier, f, impl, composer, updateChangedFlags(433))
                return unit
            }
            1 -> {
                val node = captured0 as LoggedInFlowNode
                val key = captured2 as NavKey
                val composer = composerArg as GapComposer
                TwoPaneChatList_TDGSqEk(node, key, f, composer, updateChangedFlags(1))
                return unit
            }
            2 -> {
                val s = captured0 as String
                val function = captured2 as Function1<Float, Unit>
                val composer = composerArg as GapComposer
                AdjustmentRow(s, f, function, composer, updateChangedFlags(1))
                return unit
            }
            3 -> {
                // In this branch `f$2` holds the callback and `f$0` the modifier, the reverse of
                // the order in which TextSizeStrip takes them.
                val function = captured2 as Function1<Float, Unit>
                val modifier = captured0 as Modifier
                val composer = composerArg as GapComposer
                TextSizeStrip(f, function, modifier, composer, updateChangedFlags(385))
                return unit
            }
            4 -> {
                val function = captured2 as Function0<Unit>
                val modifier = captured0 as Modifier
                val composer = composerArg as GapComposer
                zzch.PlaybackSpeedButton(f, function, modifier, composer, updateChangedFlags(1))
                return unit
            }
            5 -> {
                // The leading content is nullable; a null value still opens and closes a replace
                // group further down.
                val function = captured0 as Function2<Any?, Any?, Any?>?
                val s = captured2 as String
                val composer = composerArg as GapComposer
                val intValue = changed as Int
                // Bits 0 and 1 of the mask decide whether the body may be skipped: for changed =
                // 6, 6 and 3 is 2, so the composer can skip to the group end, while for changed =
                // 1, 1 and 3 is 1 and the row is always rebuilt.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val typography: TypographyTokens = ElementTheme.typography
                    val bgSubtleSecondary = ElementTheme.getColors(composer).bgSubtleSecondary
                    val rectangleShape = RectangleShape
                    // Background is applied before padding, so the color covers the whole row and
                    // the 24 horizontal and 10 vertical padding units sit inside it.
                    val modifier = Modifier.background_bw27NRU(bgSubtleSecondary, rectangleShape)
                        .padding_VpY3zN4(24.0f, 10.0f)
                    val vertical: BiasAlignment.Vertical = Alignment.CenterVertically
                    // Children are spaced by `f` and centered vertically; with `f` = 0 they sit
                    // edge to edge.
                    val policy = rowMeasurePolicy(
                        Arrangement.SpacedAligned(f, true, `PreviewView$$ExternalSyntheticLambda2`(4)),
                        vertical,
                        composer,
                        48,
                    )
                    // The key hash, local scope and materialized modifier are gathered before the
                    // node is started, then written into it through Updater once it exists.
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val materializedModifier = composer.materializeModifier(modifier)
                    // With no applier, invalidApplier throws before any node is created.
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    // While inserting, a new layout node is built; on recomposition the existing
                    // node is reused and Updater rewrites only values that differ.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materializedModifier, ComposeUiNode.SetModifier)
                    if (function == null) {
                        // Separate group keys for the null and non-null cases keep the two shapes
                        // of this slot from being matched against each other across
                        // recompositions.
                        composer.startReplaceGroup(890423776)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(890423777)
                        // The leading content gets a changed mask of 0 and decides by itself
                        // whether to skip.
                        function.invoke(composer, 0)
                        composer.end(false)
                    }
                    val textPrimary = ElementTheme.getColors(composer).textPrimary
                    // The label is emitted after the leading content, so it follows it in the row,
                    // drawn in the primary text color.
                    Text_7emL0lc(
                        s, null, textPrimary, null, null, 2, false, 0, 1, null, TypographyTokens.fontBodyMdMedium,
                        composer, 806879232, 0, 1466,
                    )
                    // Closes the node opened by startReusableNode; the start and end calls must
                    // stay paired.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Any id other than 0 to 5 lands here; the BigIcon-style constructor sets 6.
                val style = captured2 as BigIcon.Style
                val modifier = captured0 as Modifier
                val composer = composerArg as GapComposer
                TeamChatHeroIcon_6a0pyJM(style, modifier, f, composer, updateChangedFlags(1))
                return unit
            }
        }
    }

    /**
     * The given `classId` picks the branch; the layout fits ids 3 and 4, which read a callback
     * from `f$2` and a modifier from `f$0`.
     */
    constructor(f: Float, function: Function<*>, modifier: Modifier, changed: Int, classId: Int) {
        `$r8$classId` = classId
        `f$1` = f
        `f$2` = function
        `f$0` = modifier
    }

    constructor(node: LoggedInFlowNode, key: NavKey, f: Float, changed: Int) {
        `$r8$classId` = 1
        `f$0` = node
        `f$2` = key
        `f$1` = f
    }

    constructor(style: BigIcon.Style, modifier: Modifier, f: Float, changed: Int) {
        `$r8$classId` = 6
        `f$2` = style
        `f$0` = modifier
        `f$1` = f
    }

    /**
     * The layout fits ids 0 and 2, where `f$0` is a modifier or a string and `f$2` the lambda.
     */
    constructor(subject: Any?, f: Float, function: Function<*>, changed: Int, classId: Int) {
        `$r8$classId` = classId
        `f$0` = subject
        `f$1` = f
        `f$2` = function
    }
}
