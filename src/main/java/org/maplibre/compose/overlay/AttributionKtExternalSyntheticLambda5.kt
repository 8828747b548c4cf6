/*
 * Lays out an attribution row when Compose invokes it. The row uses the given horizontal
 * arrangement and centres its children vertically. It holds first a Box that shows the button
 * composable, then an AnimatedVisibility that shows or hides the content composable according to
 * expanded. The Box gets a vertical bias derived from contentAlignment. The enter and exit
 * transitions come from enterTransition and exitTransition applied to transitionAlignment. Nodes
 * are emitted by hand, so each startReusableNode must be closed by its own composer.end(true) in
 * nesting order.
 */
package org.maplibre.compose.overlay

import androidx.camera.camera2.pipe.`CameraId$$ExternalSyntheticOutline0`
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransitionImpl
import androidx.compose.animation.ExitTransitionImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.VerticalAlignElement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.LayoutDirection
import coil3.compose.`SubcomposeAsyncImageKt$$ExternalSyntheticLambda0`

class AttributionKtExternalSyntheticLambda5 constructor(
    val horizontalArrangement: Arrangement.Horizontal,
    val contentAlignment: Alignment,
    val expanded: Boolean,
    val enterTransition: (Any?) -> Any?,
    val transitionAlignment: BiasAlignment,
    val exitTransition: (Any?) -> Any?,
    val button: (Any?, Any?, Any?) -> Any?,
    val onClick: () -> Unit,
    val layoutDirection: LayoutDirection,
    val content: (Any?, Any?, Any?, Any?) -> Any?,
    val style: AttributionStyle,
    val firstState: State<*>,
    val secondState: State<*>
) : (Any, Any) -> Any {

    override fun invoke(p0: Any, p1: Any): Any {
        val composer = p0 as GapComposer
        val intValue = p1 as Int
        // The first argument is false only when the two low bits of p1 are exactly 2, and only
        // then may the composer skip this body. For example, p1 = 6 gives 6 and 3 = 2, while p1 =
        // 3 gives 3, which counts as changed.
        val shouldExecute = composer.shouldExecute((intValue and 3) != 2, intValue and 1)
        val applier = composer.applier
        if (shouldExecute) {
            val alignment = Alignment.CenterVertically
            val rowMeasurePolicy = rowMeasurePolicy(horizontalArrangement, alignment, composer, 48)
            val hashCode = composer.compositeKeyHashCode.hashCode()
            val localScope = composer.currentCompositionLocalScope()
            val rowModifier = materializeModifier(composer, Modifier)
            // When applier is null, invalidApplier is called before the first node is started.
            if (applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            val inserting = composer.inserting
            val nodeFactory = LayoutNode.Constructor
            // On first composition a new LayoutNode is created, and on recomposition the existing
            // node is reused. The Updater calls below apply only values that differ from the
            // stored ones.
            if (inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(composer, rowMeasurePolicy, setMeasurePolicy)
            val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(composer, localScope, setResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            Updater.set_impl(composer, hashCode, setCompositeKeyHash)
            Updater.reconcile_impl(composer)
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(composer, rowModifier, setModifier)
            // Derive the vertical bias from where the alignment places a point in a 1 x 10000000 space
            val bias = (contentAlignment.align_KFBX0sM(0L, 4304967296L, LayoutDirection.Ltr) and 0xffffffffL).toInt() /
                5.0E6f - 1.0f
            // The masked low 32 bits hold the y position. Dividing by 5,000,000 and subtracting 1
            // maps 0, 5,000,000 and 10,000,000 to biases -1, 0 and 1, so a top, centred or bottom
            // contentAlignment gives the same vertical placement inside the row.
            val vertical = BiasAlignment.Vertical(bias)
            val verticalAlignElement = VerticalAlignElement(vertical)
            // Inside the aligned Box the button sits at TopStart, and false means minimum
            // constraints are not propagated to the child.
            val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val hashCode2 = composer.compositeKeyHashCode.hashCode()
            val localScope2 = composer.currentCompositionLocalScope()
            val boxModifier = materializeModifier(composer, verticalAlignElement)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, boxMeasurePolicy, setMeasurePolicy)
            Updater.set_impl(composer, localScope2, setResolvedCompositionLocals)
            `CameraId$$ExternalSyntheticOutline0`.m(hashCode2, composer, setCompositeKeyHash, composer)
            Updater.set_impl(composer, boxModifier, setModifier)
            // button receives onClick and the composer, with changed flags 0.
            button.invoke(onClick, composer, 0)
            // Closes the Box node. The Row node stays open until the second end(true) after
            // AnimatedVisibility.
            composer.end(true)
            val verticalAlignElement2 = VerticalAlignElement(alignment)
            // Both transitions are built from the same transitionAlignment. The casts require
            // enterTransition to return an EnterTransitionImpl and exitTransition to return an
            // ExitTransitionImpl.
            val expandHorizontally = enterTransition.invoke(transitionAlignment) as EnterTransitionImpl
            val shrinkHorizontally = exitTransition.invoke(transitionAlignment) as ExitTransitionImpl
            // The content composable is wrapped in a remembered lambda together with
            // layoutDirection, style and the two State values, so that lambda reads them when the
            // animated content composes.
            val rememberComposableLambda = rememberComposableLambda(
                -385838669,
                true,
                `SubcomposeAsyncImageKt$$ExternalSyntheticLambda0`(
                    layoutDirection,
                    content,
                    style,
                    firstState,
                    secondState,
                    13
                ),
                composer
            )
            // Called on RowScopeInstance so the animated content is a Row child. It is centred
            // vertically and visible while expanded is true.
            AnimatedVisibility(RowScopeInstance, expanded, verticalAlignElement2, expandHorizontally, shrinkHorizontally, null, rememberComposableLambda, composer, 1572870, 16)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
