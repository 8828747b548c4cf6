/*
 * Implements a two-argument function that holds five arguments and a flags value, then uses them
 * to call one of two composables. p1 is the composer and p2 is ignored. classId 0 calls
 * TableInfoKt.LayerNode with the first four arguments cast to optional functions and the fifth
 * passed unchanged. Any other classId calls ScaleBarKt.MapOverlayHost with an overlay, camera
 * state, style state, insets and modifier. Both paths return Unit.
 */
package org.maplibre.compose.layers

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.room.util.TableInfoKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.overlay.MapOverlay
import org.maplibre.compose.overlay.ScaleBarKt
import org.maplibre.compose.style.StyleState

public class LayerNodeKtExternalSyntheticLambda3(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (this.classId) {
            0 -> {
                val firstFunction = this.firstArg as Function0<Any?>?
                val secondFunction = this.secondArg as Function1<Any?, Any?>?
                val thirdFunction = this.thirdArg as Function1<Any?, Any?>?
                val fourthFunction = this.fourthArg as Function1<Any?, Any?>?
                val composer = p1 as GapComposer
                // OR-ing with 1 sets the lowest bit of changed before it goes through
                // updateChangedFlags; for example 6 becomes 7, and 7 stays 7.
                val updateChangedFlags = EffectsKt.updateChangedFlags(this.changed or 1)
                // fifthArg is forwarded uncast, so its type is whatever LayerNode accepts for that
                // parameter.
                TableInfoKt.LayerNode(
                    firstFunction,
                    secondFunction,
                    thirdFunction,
                    fourthFunction,
                    this.fifthArg,
                    composer,
                    updateChangedFlags,
                )
                Unit
            }
            else -> {
                // Every classId other than 0 lands here; each captured value is cast to its
                // nullable type, so null passes through while a wrong type throws.
                val overlay = this.firstArg as MapOverlay?
                val cameraState = this.secondArg as CameraState?
                val styleState = this.thirdArg as StyleState?
                val insets = this.fourthArg as WindowInsets?
                val modifier = this.fifthArg as Modifier?
                val composer = p1 as GapComposer
                // Same flag handling as the branch above: changed OR 1, passed through
                // updateChangedFlags.
                ScaleBarKt.MapOverlayHost(
                    overlay,
                    cameraState,
                    styleState,
                    insets,
                    modifier,
                    composer,
                    EffectsKt.updateChangedFlags(this.changed or 1),
                )
                Unit
            }
        }
    }
}
