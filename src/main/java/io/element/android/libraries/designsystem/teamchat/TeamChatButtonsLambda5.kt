/*
 * Composable function object with three constructors, each fixing classId, and invoke runs one of
 * three bodies. Id 0 emits a padded, centred row holding a spinner or an icon followed by text; id
 * 1 draws a selection handle icon, wrapped in a sized row only when packedValue holds a specified
 * DpSize; id 2 delegates to BrushSizeButton. The generic slots firstArg and secondArg, and the
 * meaning of packedValue and flag, change with classId, so each branch casts them back to the
 * types its constructor stored. Branches 0 and 1 build their layout nodes directly through the
 * composer and Updater.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.selection.`AndroidSelectionHandles_androidKt$$ExternalSyntheticLambda5`
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.messages.impl.attachments.preview.imageeditor.BrushSize
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatImageEditorToolsKt
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt

// classId selects which of the merged lambda bodies runs.
class TeamChatButtonsLambda5 : (Composer, Int) -> Unit {
    /**
     * Only the constructors set this: 0, 1 or 2. Values 0 and 1 get their own branches, and
     * everything else falls to the BrushSizeButton branch.
     */
    val classId: Int
    /**
     * Used as the colour in branch 0, as a packed DpSize in branch 1, and forwarded unchanged to
     * BrushSizeButton in branch 2.
     */
    val packedValue: Long
    /**
     * Branch 0: show the spinner instead of the icon. Branch 1: arrange right rather than left,
     * also passed to SelectionHandleIcon. Branch 2: forwarded.
     */
    val flag: Boolean
    /**
     * Holds an ImageVector, Modifier or BrushSize depending on classId, and secondArg holds a
     * String, OffsetProvider or click lambda. A cast in invoke that does not match the constructor
     * used throws ClassCastException.
     */
    val firstArg: Any?
    val secondArg: Any?

    constructor(packedValue: Long, flag: Boolean, modifier: Modifier, provider: OffsetProvider) {
        // Branch 1 setup: the modifier and OffsetProvider go into the generic slots.
        classId = 1
        this.packedValue = packedValue
        this.flag = flag
        firstArg = modifier
        secondArg = provider
    }

    /**
     * The node setters and LayoutNode constructor are read once up front because branches 0 and 1
     * each emit a row node by hand.
     */
    override fun invoke(p1: Composer, p2: Int) {
        val companion = Modifier
        val setModifier = ComposeUiNode.SetModifier
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        val constructor = LayoutNode.Constructor
        when (classId) {
            0 -> {
                val icon = firstArg as ImageVector?
                val text = secondArg as String
                val composer = p1 as GapComposer
                // If the composer reports that this group need not run, the else branch calls
                // skipToGroupEnd, which keeps the slot table aligned without redrawing.
                if (composer.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    // The row gets 16 dp horizontal and 12 dp vertical padding, and its children
                    // are centred horizontally and vertically.
                    val modifier = OffsetKt.padding_VpY3zN4(companion, 16.0f, 12.0f)
                    val policy = RowKt.rowMeasurePolicy(OffsetKt.Center, Alignment.CenterVertically, composer, 54)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    // Node emission order: check the applier, start a reusable node, create it on
                    // first insert or reuse it otherwise, then set the measure policy, composition
                    // locals, key hash and modifier.
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    // The node opened here stays open until composer.end(true) after the Text, so
                    // the spinner or icon and the text all become children of this row.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, setMeasurePolicy)
                    Updater.set_impl(composer, map, setResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    val color = packedValue
                    // Exactly one of three replace groups runs, each with its own key, so
                    // switching between spinner, icon and nothing replaces that group instead of
                    // misreading slots; flag takes precedence over a non-null icon.
                    if (flag) {
                        composer.startReplaceGroup(1444998550)
                        // The spinner is 20 dp and carries progress semantics, and an 8 dp spacer
                        // separates it from the text.
                        IconKt.CircularProgressIndicator_h1eT_Ww(
                            SizeKt.size_3ABfNKs(ImageKt.progressSemantics(companion), 20.0f),
                            color, 0L, 2.0f, composer, 3078, 4
                        )
                        OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8.0f))
                        composer.end(false)
                    } else if (icon != null) {
                        composer.startReplaceGroup(1445425792)
                        // The icon has no content description and takes the same colour and 20 dp
                        // size as the spinner, followed by the same 8 dp gap.
                        IconKt.Icon_ww6aTOc_2(icon, null, SizeKt.size_3ABfNKs(companion, 20.0f), color, composer, 432, 0)
                        OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8.0f))
                        composer.end(false)
                    } else {
                        // This group stays empty but keeps the group structure the same when
                        // neither spinner nor icon is shown.
                        composer.startReplaceGroup(1445776030)
                        composer.end(false)
                    }
                    val fontBodyLgMedium = TypographyTokens.fontBodyLgMedium
                    // The text uses the same packedValue colour as the spinner or icon and the
                    // fontBodyLgMedium typography token.
                    TextKt.Text_7emL0lc(
                        text, null, color, null, TextAlign(3), 2, false, 0, 2, null, fontBodyLgMedium,
                        composer, 806879232, 0, 1434
                    )
                    // Closes the row node opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val modifier = firstArg as Modifier
                val provider = secondArg as OffsetProvider
                val composer = p1 as GapComposer
                if (composer.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    // A packed DpSize; its width and height are read back with the DpSize getters.
                    val size = packedValue
                    val empty = Composer.Empty
                    // 9205357640488583168 is the packed unspecified DpSize
                    if (size != 9205357640488583168L) {
                        // Specified size: the handle is placed in a row whose required minimum
                        // width and height come from size, with children pushed right when flag is
                        // true and left otherwise.
                        composer.startReplaceGroup(3458246)
                        val arrangement = if (flag) OffsetKt.Right_2 else OffsetKt.Left_2
                        val sizedModifier = SizeKt.`requiredSizeIn_qDBjuR0$default`(
                            modifier,
                            DpSize.getWidth_D9Ej5fM(size), DpSize.getHeight_D9Ej5fM(size), 0.0f, 0.0f, 12
                        )
                        val policy = RowKt.rowMeasurePolicy(arrangement, Alignment.Top, composer, 0)
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        val map = composer.currentCompositionLocalScope()
                        val materialized = ZIndexModifierKt.materializeModifier(composer, sizedModifier)
                        if (composer.applier == null) {
                            invalidApplier()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, policy, setMeasurePolicy)
                        Updater.set_impl(composer, map, setResolvedCompositionLocals)
                        Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                        Updater.reconcile_impl(composer)
                        Updater.set_impl(composer, materialized, setModifier)
                        // The lambda built from provider is remembered and rebuilt only when
                        // provider is a different instance or nothing is stored yet, so
                        // recompositions with the same provider reuse it.
                        val changedInstance = composer.changedInstance(provider)
                        var remembered = composer.rememberedValue()
                        if (changedInstance || remembered === empty) {
                            remembered = `AndroidSelectionHandles_androidKt$$ExternalSyntheticLambda5`(provider, 0)
                            composer.updateRememberedValue(remembered)
                        }
                        // Inside the row the icon gets a bare Modifier, because the caller's
                        // modifier was already applied to the row with the size constraint.
                        SimpleLayoutKt.SelectionHandleIcon(6, composer, companion, remembered as Function0<*>, flag)
                        // end(true) closes the row node and end(false) closes the replace group
                        // opened for this path.
                        composer.end(true)
                        composer.end(false)
                    } else {
                        // Unspecified size: no wrapper row is emitted, and the icon receives the
                        // caller's modifier directly.
                        composer.startReplaceGroup(4389176)
                        val changedInstance = composer.changedInstance(provider)
                        var remembered = composer.rememberedValue()
                        if (changedInstance || remembered === empty) {
                            remembered = `AndroidSelectionHandles_androidKt$$ExternalSyntheticLambda5`(provider, 1)
                            composer.updateRememberedValue(remembered)
                        }
                        // Uses the same remember-on-provider-change rule as the sized path, but
                        // builds the lambda with 1 instead of 0 as its second argument.
                        SimpleLayoutKt.SelectionHandleIcon(0, composer, modifier, remembered as Function0<*>, flag)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached for any classId other than 0 or 1; the only constructor that lands here
                // sets 2.
                val brushSize = firstArg as BrushSize
                val onClick = secondArg as Function0<*>
                // updateChangedFlags(1) is passed, not the changed value given to the constructor,
                // which is never stored.
                TeamChatImageEditorToolsKt.BrushSizeButton_3IgeMak(
                    brushSize,
                    packedValue,
                    flag,
                    onClick,
                    p1,
                    updateChangedFlags(1)
                )
            }
        }
    }

    /**
     * Branch 2 setup: brushSize and onClick fill the generic slots; changed is accepted but not
     * kept.
     */
    constructor(brushSize: BrushSize, packedValue: Long, flag: Boolean, onClick: () -> Unit, changed: Int) {
        classId = 2
        firstArg = brushSize
        this.packedValue = packedValue
        this.flag = flag
        secondArg = onClick
    }

    /**
     * Branch 0 setup: packedValue becomes the colour of the spinner, icon and text, and icon may
     * be null.
     */
    constructor(flag: Boolean, packedValue: Long, icon: ImageVector?, text: String) {
        classId = 0
        this.flag = flag
        this.packedValue = packedValue
        firstArg = icon
        secondArg = text
    }

}
