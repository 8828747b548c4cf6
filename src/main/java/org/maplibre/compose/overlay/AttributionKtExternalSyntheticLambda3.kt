/*
 * Captures every argument of the ExpandingAttributionButton overload that takes an expanded flag
 * and an onClick callback, and issues that call again when Compose invokes it with a composer.
 * Both selector branches make the same call with the same arguments, so classId does not change
 * the outcome.
 */
package org.maplibre.compose.overlay

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.maplibre.compose.style.StyleState

class AttributionKtExternalSyntheticLambda3(
    val expanded: Boolean,
    val onClick: () -> Unit,
    val styleState: StyleState,
    val modifier: Modifier,
    val contentAlignment: Alignment,
    val button: (Any?, Any?, Any?) -> Any?,
    val content: (Any?, Any?, Any?, Any?) -> Any?,
    val firstStyle: AttributionStyle,
    val secondStyle: AttributionStyle,
    val firstTransform: (Any?) -> Any?,
    val secondTransform: (Any?) -> Any?,
    val changed: Int,
    val changed1: Int,
    val classId: Int
) : (Any, Any) -> Any {

    override fun invoke(p0: Any, p1: Any): Any = when (classId) {
        0 -> {
            val composer = p0 as GapComposer
            p1 as Int
            // ORing 1 into the first changed mask sets its lowest bit before updateChangedFlags
            // adjusts it, so changed 6 becomes 7. The second mask, changed1, goes through
            // updateChangedFlags without that bit, and the two results reach the callee as
            // separate trailing arguments.
            val changedFlags = updateChangedFlags(changed or 1)
            val changedFlags1 = updateChangedFlags(changed1)
            ExpandingAttributionButton(
                expanded,
                onClick,
                styleState,
                modifier,
                contentAlignment,
                button,
                content,
                firstStyle,
                secondStyle,
                firstTransform,
                secondTransform,
                composer,
                changedFlags,
                changedFlags1
            )
            Unit
        }

        else -> {
            val composer = p0 as GapComposer
            p1 as Int
            val changedFlags = updateChangedFlags(changed or 1)
            val changedFlags1 = updateChangedFlags(changed1)
            ExpandingAttributionButton(
                expanded,
                onClick,
                styleState,
                modifier,
                contentAlignment,
                button,
                content,
                firstStyle,
                secondStyle,
                firstTransform,
                secondTransform,
                composer,
                changedFlags,
                changedFlags1
            )
            Unit
        }
    }
}
