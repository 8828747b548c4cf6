/*
 * Runs one of two composable bodies, chosen by `$r8$classId`, and emits layout nodes directly
 * through the composer. Id 0 takes a Modifier and places a Decoration_3J_VO9M call, which gets the
 * captured color, TextStyle and content, inside one top-start box. Any other id takes
 * PaddingValues and builds a full-size box with a background, padding and inset consumption. That
 * box holds a scrolling column, which gives the captured content LocalTeamChatInScrollingContainer
 * = true and ends with a 16 dp spacer. Every node follows the same order: start a reusable node,
 * create or reuse it, set its properties, emit children, then end.
 */
package androidx.compose.material3.internal

import androidx.camera.camera2.pipe.`CameraId$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.`Updater$$ExternalSyntheticLambda0`
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.graphics.`RectangleShapeKt$RectangleShape$1`
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.`LayoutNode$$ExternalSyntheticLambda0`
import androidx.compose.ui.text.TextStyle
import io.element.android.libraries.architecture.appyx.`NodeExtKt$$ExternalSyntheticLambda0`
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyStateKt

class `TextFieldImplKt$$ExternalSyntheticLambda11`(
    color: Long,
    captured: Any?,
    content: Function2<Any?, Any?, Any?>,
    classId: Int
) : Function3<Any?, Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies runs.
    @JvmField val `$r8$classId`: Int = classId
    /**
     * Color as a packed Long: passed to Decoration_3J_VO9M for id 0 and used as the box background
     * color for the other id.
     */
    @JvmField val `f$0`: Long = color
    /**
     * A TextStyle for id 0 and a Function3 for the other id; a value of the wrong type for the
     * chosen id fails with ClassCastException at the cast.
     */
    @JvmField val `f$1`: Any? = captured
    /**
     * Content lambda: passed as is to the decoration for id 0, and cast to ComposableLambdaImpl
     * for the other id.
     */
    @JvmField val `f$2`: Function2<Any?, Any?, Any?> = content

    /**
     * arg is the Modifier or PaddingValues, composerArg must be a GapComposer and changedArg an
     * Int of change flags; every path returns Unit.
     */
    override fun invoke(arg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        // The node setters and the LayoutNode constructor are read once here and shared by both
        // branches.
        val setModifier: `Updater$$ExternalSyntheticLambda0` = `ComposeUiNode$Companion`.SetModifier
        val setCompositeKeyHash: `Updater$$ExternalSyntheticLambda0` = `ComposeUiNode$Companion`.SetCompositeKeyHash
        val setResolvedCompositionLocals: `Updater$$ExternalSyntheticLambda0` =
            `ComposeUiNode$Companion`.SetResolvedCompositionLocals
        val setMeasurePolicy: `Updater$$ExternalSyntheticLambda0` = `ComposeUiNode$Companion`.SetMeasurePolicy
        val nodeConstructor: `LayoutNode$$ExternalSyntheticLambda0` = LayoutNode.Constructor
        // OR'ed into the flags when the composer reports the first argument unchanged; 4 is used
        // when it changed.
        val sameFlag = 2
        val captured = `f$1`
        when (classId) {
            0 -> {
                val style = captured as TextStyle
                val modifier = arg as Modifier
                val composer = composerArg as GapComposer
                var intValue = changedArg as Int
                // Bits 1–2 are only filled in when the caller left them zero. For example,
                // changedArg 0 with an unchanged modifier becomes 2, and becomes 4 if the modifier
                // changed.
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (composer.changed(modifier)) 4 else sameFlag)
                }
                // Gets false only when bits 0, 1 and 4 read exactly 0, 1 and 1. For example, 16
                // with an unchanged modifier gives 18, so the check is false and the composer may
                // take the skip branch; 2 gives 2 != 18, so it runs.
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
                    // The key hash, current locals and materialized modifier are read before
                    // startReusableNode, while the parent group is still current.
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val boxModifier: Modifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                    // With no applier, invalidApplier is called and an NPE follows, so no node is
                    // started.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // The first composition creates a new LayoutNode; later passes reuse the node
                    // already in the slot table.
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Measure policy, locals and key hash are set, then reconcile_impl runs, and
                    // only then is the modifier applied; the second branch repeats this order.
                    Updater.set_impl(composer, policy, setMeasurePolicy)
                    Updater.set_impl(composer, map, setResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, boxModifier, setModifier)
                    // The decoration is emitted as the only child of the box, with changed flags
                    // 0.
                    `Icons$Filled`.Decoration_3J_VO9M(`f$0`, style, `f$2`, composer, 0)
                    // Closes the node opened by startReusableNode; each start needs exactly one
                    // end.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Casting the captured values fails with ClassCastException if this object was
                // built with the arguments meant for id 0.
                val function = captured as Function3<*, *, *, *>
                val impl = `f$2` as ComposableLambdaImpl
                val values = arg as PaddingValues
                val composer = composerArg as GapComposer
                var intValue = changedArg as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (composer.changed(values)) 4 else sameFlag)
                }
                val shouldExecute = composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)
                // The applier is read before the branch, but a null value only matters when the
                // body runs.
                val applier: Applier? = composer.applier
                if (shouldExecute) {
                    val companion: `Modifier$Companion` = `Modifier$Companion`.`$$INSTANCE`
                    val fullSize: Modifier = SizeKt.fillMaxSize(companion, 1.0f)
                    val rectangleShape: `RectangleShapeKt$RectangleShape$1` = BrushKt.RectangleShape
                    // The background comes before padding, so it fills the full size including the
                    // padded area. The same PaddingValues then go to both padding and
                    // consumeWindowInsets.
                    val backgroundModifier: Modifier = OffsetKt.consumeWindowInsets(OffsetKt.padding(ImageKt.background_bw27NRU(fullSize,
                            `f$0`, rectangleShape), values), values)
                    val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val boxModifier: Modifier = ZIndexModifierKt.materializeModifier(composer, backgroundModifier)
                    if (applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, setMeasurePolicy)
                    Updater.set_impl(composer, map, setResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, boxModifier, setModifier)
                    // The inner column fills the box, scrolls with a ScrollState remembered in
                    // this composition, and adds navigation-bar padding outside the scroll.
                    val scrollModifier: Modifier = OffsetKt.navigationBarsPadding(ImageKt.`scroll$default`(SizeKt.fillMaxSize(companion,
                            1.0f), ImageKt.rememberScrollState(composer), true))
                    // The column stacks children from the top and aligns them to the start edge.
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top,
                            `Alignment$Companion`.Start, composer, 0)
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val columnModifier: Modifier = ZIndexModifierKt.materializeModifier(composer, scrollModifier)
                    // The applier check above also covers this nested node, because both use the
                    // same composer.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setResolvedCompositionLocals)
                    // This node's key hash goes through the helper m, rather than the set_impl and
                    // reconcile_impl pair used for the outer box.
                    `CameraId$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, setCompositeKeyHash, composer)
                    Updater.set_impl(composer, columnModifier, setModifier)
                    // The captured function and impl are wrapped in a remembered composable lambda
                    // that sees LocalTeamChatInScrollingContainer as true, and 56 is passed as its
                    // changed flags.
                    EffectsKt.CompositionLocalProvider(TeamChatEmptyStateKt.LocalTeamChatInScrollingContainer.`defaultProvidedValue$runtime`(true),
                            Expect_jvmKt.rememberComposableLambda(232039610, true,
                            `NodeExtKt$$ExternalSyntheticLambda0`(14, function, impl), composer), composer, 56)
                    // A fixed 16 dp spacer always follows the content inside the scrolling column.
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 16.0f))
                    // The two ends close the column first and then the outer box, the reverse of
                    // the order they were started.
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
