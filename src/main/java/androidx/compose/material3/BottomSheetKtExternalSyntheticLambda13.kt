/*
 * Holds one object and one float and, when invoked, runs one of eight small callbacks chosen by
 * `$r8$classId`, each casting the argument to its own scope type. The cases set a graphics-layer
 * scale and transform origin for a SheetState, advance a transition on each frame, filter drag
 * gestures by angle, give a layer a shadow and a clipping shape, compute a damped swipe offset,
 * stack placeables vertically, draw a bitmap over the whole canvas, and draw a black circle over
 * content near a bottom corner. Both constructors take the class id from the caller and differ
 * only in argument order.
 */
package androidx.compose.material3

import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.gestures.DraggableGestureConnection
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import io.element.android.libraries.designsystem.swipe.SwipeableActionsState
import io.element.android.libraries.matrix.ui.components.AvatarPickerViewKt
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class `BottomSheetKt$$ExternalSyntheticLambda13` : Function1<Any?, Any?> {
    /**
     * Values 0 to 6 pick a specific branch; any other value falls through to the circle-drawing
     * branch.
     */
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$1`: Float
    @JvmField val `f$0`: Any?

    constructor(value: Float, target: Any?, classId: Int) {
        `$r8$classId` = classId
        `f$1` = value
        `f$0` = target
    }

    override fun invoke(arg: Any?): Any? {
        return when (`$r8$classId`) {
            0 -> {
                val sheetState = `f$0` as SheetState
                val scope = arg as ReusableGraphicsLayerScope
                val progress = `f$1`
                val offset = (sheetState.anchoredDraggableState.head as ParcelableSnapshotMutableFloatState)
                    .getFloatValue()
                // The height is stored in the low 32 bits of the packed size
                val sheetHeight = Float.fromBits((scope.size and 0xffffffffL).toInt())
                // The guard skips the update when the offset or the height is NaN and avoids
                // dividing by a zero height. For example, offset 200 and height 800 put the origin
                // at x 0.5 and y (200 + 800) / 800 = 1.25 of the layer height.
                if (!offset.isNaN() && !sheetHeight.isNaN() && sheetHeight != 0.0f) {
                    scope.setScaleX(BottomSheetKt.calculateSheetPredictiveBackScaleX(scope, progress))
                    scope.setScaleY(BottomSheetKt.calculateSheetPredictiveBackScaleY(scope, progress))
                    scope.setTransformOrigin___ExYCQ(
                        BrushKt.TransformOrigin(0.5f, (offset + sheetHeight) / sheetHeight)
                    )
                }
                Unit
            }
            1 -> {
                val instance = `f$0` as TransitionInstance
                val frameTimeNanos = arg as Long
                val durationScale = `f$1`
                val seeking = instance.isSeeking()
                val startTimeNanos = instance.`startTimeNanos$delegate`
                // Frames that arrive while the transition is seeking are ignored entirely, and the
                // start time is left untouched.
                if (!seeking) {
                    // Long.MIN_VALUE means no start time has been recorded yet. The first frame
                    // after that becomes the start and marks the transition state as running.
                    if (startTimeNanos.getLongValue() == Long.MIN_VALUE) {
                        startTimeNanos.setLongValue(frameTimeNanos)
                        instance.transitionState.`isRunning$delegate`.setValue(true)
                    }
                    var playTimeNanos = frameTimeNanos - startTimeNanos.getLongValue()
                    // A zero scale leaves the elapsed time unscaled; any other scale divides it,
                    // so 100 ms elapsed at scale 2 gives 50 ms of play time.
                    if (durationScale != 0.0f) {
                        playTimeNanos = (playTimeNanos.toDouble() / durationScale).roundToLong()
                    }
                    // Only a transition with no parent stores its own play time. onFrame is still
                    // called in both cases, with a flag that is true only for a zero scale.
                    if (instance.parentTransition == null) {
                        instance.`_playTimeNanos$delegate`.setLongValue(playTimeNanos)
                    }
                    instance.`onFrame$animation_core`(playTimeNanos, durationScale == 0.0f)
                }
                Unit
            }
            2 -> {
                val consumed = `f$0` as Ref.BooleanRef
                val connection = arg as DraggableGestureConnection
                val angle = `f$1`
                val isWaiting = connection.getGestureState_7meUWtM() == "waiting"
                val matchesOrientation: Boolean
                if (connection.getOrientation() != null) {
                    val orientation = connection.getOrientation()
                    // Horizontal drags accept shallow angles, vertical ones steep angles
                    matchesOrientation = if (orientation == Orientation.Horizontal) {
                        angle <= 30.0f
                    } else {
                        angle > 30.0f && angle <= 90.0f
                    }
                } else {
                    // A connection with no orientation never matches.
                    matchesOrientation = false
                }
                // The result is sticky: once a waiting connection with a matching orientation is
                // seen, consumed stays true for later calls. For example, angle 20 matches
                // Horizontal and 45 matches Vertical, while exactly 30 matches only Horizontal.
                val result = consumed.element || isWaiting && matchesOrientation
                consumed.element = result
                // The callback returns the inverse, so it yields true until a match has been
                // recorded and false from then on.
                !result
            }
            3 -> {
                val shape = `f$0` as Shape
                val scope = arg as ReusableGraphicsLayerScope
                // The float is multiplied by the density, so 4 at density 2.5 gives 10 px of
                // shadow elevation.
                scope.setShadowElevation(scope.graphicsDensity.getDensity() * `f$1`)
                scope.setShape(shape)
                scope.setClip(true)
                Unit
            }
            4 -> {
                val state = `f$0` as SwipeableActionsState
                val threshold = `f$1`
                val offset = state.offsetState.getFloatValue()
                var x = 0.0f
                // Negative offsets clamp to 0. With threshold 90, an offset of 60 stays 60, -10
                // becomes 0, and 150 becomes 60 / 3 + 90 = 110.
                if (offset <= threshold) {
                    if (!(offset < 0.0f)) {
                        x = offset
                    }
                } else {
                    // Beyond the threshold the offset is damped to a third
                    x = (offset - threshold) / 3.0f + threshold
                }
                // Only x is packed, into the high 32 bits; the low bits stay zero, so the returned
                // offset always has y 0.
                val packed = x.roundToInt().toLong() shl 32
                IntOffset(packed)
            }
            5 -> {
                val placeables = `f$0` as ArrayList<Placeable>
                val scope = arg as Placeable.PlacementScope
                val spacing = `f$1`
                var y = 0
                for (placeable in placeables) {
                    Placeable.PlacementScope.`placeRelative$default`(scope, placeable, 0, y)
                    val height = placeable.height
                    // Each placeable starts below the previous one plus the spacing rounded to
                    // pixels. With heights 40 and 60 and a spacing of 8 px, they are placed at y 0
                    // and y 48.
                    y += scope.roundToPx_0680j_4(spacing) + height
                }
                Unit
            }
            6 -> {
                val bitmap = `f$0` as ImageBitmap
                val scope = arg as DrawScope
                // Width and height are read from the packed float size, truncated to whole pixels
                // and repacked with width in the high bits and height in the low bits, so 100.7 x
                // 50.2 becomes 100 x 50.
                val dstSize = (Float.fromBits((scope.getSize_NH_jbRc() shr 32).toInt()).toInt().toLong() shl 32) or
                    (Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt()).toInt().toLong() and 0xffffffffL)
                DrawScope.`drawImage_AZ2fEMs$default`(scope, bitmap, 0L, 0L, dstSize, `f$1`, null, 0, 974)
                Unit
            }
            else -> {
                val direction = `f$0` as LayoutDirection
                val scope = arg as LayoutNodeDrawScope
                val width = `f$1`
                val editIconContainerRadius = AvatarPickerViewKt.editIconContainerRadius
                // Content is drawn first so that the circle lands on top of it.
                scope.drawContent()
                val color = Color.Black
                // In left-to-right layouts the center sits near the right edge, otherwise near the
                // left. With width 120 and radius 16, that is 112 versus 8 before conversion to
                // pixels.
                val centerX = if (direction == LayoutDirection.Ltr) {
                    scope.toPx_0680j_4(width - editIconContainerRadius + 8.0f)
                } else {
                    scope.toPx_0680j_4(editIconContainerRadius - 8.0f)
                }
                // The center y is the canvas height minus the radius in pixels, so the circle's
                // center sits that distance above the bottom edge.
                val centerY = Float.fromBits((scope.canvasDrawScope.getSize_NH_jbRc() and 0xffffffffL).toInt()) -
                    scope.toPx_0680j_4(editIconContainerRadius)
                // The raw bits of the two floats are packed with x in the high bits and y in the
                // low bits to form the center offset.
                val center = (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)
                // The circle's radius is editIconContainerRadius plus 4, converted to pixels, so
                // it reaches 4 beyond the container radius.
                DrawScope.`drawCircle_VaOC9Bg$default`(
                    scope,
                    color,
                    scope.toPx_0680j_4(editIconContainerRadius + 4.0f),
                    center,
                    null,
                    0,
                    56,
                )
                Unit
            }
        }
    }

    constructor(target: Any?, value: Float, classId: Int) {
        `$r8$classId` = classId
        `f$0` = target
        `f$1` = value
    }
}
