/*
 * Holds the captured values for four single-argument callbacks and runs one of them according to
 * classId. One launches a coroutine when a Boolean arrives, one advances an animation frame from a
 * Long, one draws a stroked outline plus a slightly enlarged path into a DrawScope, and one draws
 * an image editor's finished strokes and the stroke in progress. field2 is the only Float slot and
 * carries a different number for each branch. The other slots are untyped and are cast back in
 * invoke, so the constructor used must match the branch it selects.
 */
package androidx.compose.material3

import androidx.camera.view.`PreviewView$1`
import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.doAnimationFrameWithScale
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawStroke
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditGeometry
import io.element.android.features.messages.impl.attachments.preview.imageeditor.drawStroke
import io.element.android.features.messages.impl.attachments.preview.imageeditor.toViewPath_cSwnlzA

import kotlin.jvm.internal.Ref

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each constructor fixes classId to a literal, 0, 1, 2 or 3, so the branch is known from which
 * constructor ran; 3 is handled by the else branch.
 */
class `TimePickerKt$$ExternalSyntheticLambda45` : (Any?) -> Any? {
    val classId: Int
    /**
     * Its type follows classId: a CoroutineScope, an ObjectRef, a Rect or an ImmutableList of
     * strokes.
     */
    val field0: Any?
    val field1: Any?
    val field2: Float
    val field3: Any?
    val field4: Any?

    constructor(rect: Rect, generic: Outline.Generic, brush: Brush, f: Float, path: AndroidPath) {
        // Branch 2 strokes the outline with width f * 2, so f = 1.5 gives a 3-pixel stroke.
        classId = 2
        field0 = rect
        field1 = generic
        field3 = brush
        field2 = f
        field4 = path
    }

    /**
     * The argument's type depends on the branch: a Boolean for 0, a Long for 1 and a DrawScope for
     * 2 and the else branch.
     */
    override fun invoke(value: Any?): Any {
        when (classId) {
            0 -> {
                val scope = field0 as CoroutineScope
                val state = field1 as AnalogTimePickerState
                val state2 = field3 as MutableState<*>
                val state3 = field4 as MutableState<*>
                // The Boolean is handed to the launched block together with field2 and both
                // states. launch returns at once, so invoke finishes before the coroutine's work
                // does.
                scope.launch(
                    block = `ButtonElevation$animateElevation$2$1`(
                        state,
                        field2,
                        value as Boolean,
                        state2,
                        state3,
                        null,
                        1
                    ) as suspend CoroutineScope.() -> Unit
                )
                return Unit
            }
            1 -> {
                val objectRef = field0 as Ref.ObjectRef<*>
                val animation = field1 as Animation<Any?, AnimationVector>
                val animationState = field3 as AnimationState<Any?, AnimationVector>
                val function = field4 as Function1<AnimationScope<Any?, AnimationVector>, Unit>
                // objectRef.element is read when the frame runs, not when this object is built, so
                // the scope stored in the ref at that moment is the one advanced. value is the
                // frame time in nanoseconds and field2 the duration scale.
                doAnimationFrameWithScale(
                    objectRef.element as AnimationScope<Any?, AnimationVector>,
                    value as Long,
                    field2,
                    animation,
                    animationState,
                    function
                )
                return Unit
            }
            2 -> {
                val rect = field0 as Rect
                var generic = field1 as Outline.Generic
                var brush = field3 as Brush
                var path = field4 as AndroidPath
                var drawScope = value as DrawScope
                var drawContext = drawScope.drawContext
                var transform = drawContext.mInjector as `PreviewView$1`
                // For a rect starting at (10, 20), the translation is (-10, -20).
                var left = -rect.left
                var top = -rect.top
                // Draw relative to the rect's origin
                transform.translate(left, top)
                // The outer finally translates back by the opposite amounts, so the caller's
                // transform is restored even if drawing throws.
                try {
                    drawScope.drawPath(
                        path = generic.path,
                        brush = brush,
                        style = Stroke(width = field2 * 2.0f)
                    )
                    // Scale factors that grow the path by one pixel in each dimension
                    var scale1 = (drawScope.size.width + 1.0f) / drawScope.size.width
                    // For a 100 by 50 area the factors are 1.01 and 1.02. Scaling about the center
                    // then makes the path reach half a pixel further on each side.
                    var scale2 = (drawScope.size.height + 1.0f) / drawScope.size.height
                    var center = drawScope.center
                    drawContext = drawScope.drawContext
                    var size = drawContext.size
                    // save and restore bracket the scale so it affects only the second drawPath,
                    // and the finally also writes back the size captured before scaling.
                    drawContext.canvas.save()
                    try {
                        transform = drawContext.mInjector as `PreviewView$1`
                        transform.scale_0AR0LA0(scale1, scale2, center)
                        drawScope.drawPath(path, brush)
                    } finally {
                        drawContext.canvas.restore()
                        drawContext.size = size
                    }
                } finally {
                    (drawScope.drawContext.mInjector as `PreviewView$1`).translate(-left, -top)
                }
                return Unit
            }
            else -> {
                // The else branch runs for classId 3. areaPaths is indexed in step with strokes,
                // so it needs at least as many entries as there are strokes, or the lookup throws
                // IndexOutOfBoundsException.
                val strokes = field0 as ImmutableList<*>
                val currentStroke = field1 as Function0<*>
                val areaPaths = field3 as ArrayList<*>
                val geometry = field4 as ImageEditGeometry
                val drawScope2 = value as DrawScope
                strokes.forEachIndexed { index, item ->
                    drawStroke(
                        drawScope2,
                        item as DrawStroke,
                        areaPaths[index] as AndroidPath,
                        geometry,
                        field2
                    )
                }
                // The stroke still being drawn has no cached path yet
                val stroke = currentStroke.invoke() as DrawStroke?
                if (stroke != null) {
                    // The path for the unfinished stroke is rebuilt from the stroke, the geometry
                    // and the current canvas size on each invocation where currentStroke returns
                    // non-null.
                    drawStroke(drawScope2, stroke, toViewPath_cSwnlzA(stroke, geometry, drawScope2.size), geometry, field2)
                }
                return Unit
            }
        }
    }

    /**
     * f is stored in field2, and branch 0 passes it to the launched block along with the state and
     * the Boolean.
     */
    constructor(coroutineScope: CoroutineScope, analogTimePickerState: AnalogTimePickerState, f: Float, mutableState: MutableState<*>, mutableState2: MutableState<*>) {
        classId = 0
        field0 = coroutineScope
        field1 = analogTimePickerState
        field2 = f
        field3 = mutableState
        field4 = mutableState2
    }

    /**
     * The animation pieces go to field1, field3 and field4, and f goes to field2, which branch 1
     * uses as the duration scale.
     */
    constructor(objectRef: Ref.ObjectRef<*>, f: Float, animation: Animation<*, *>, animationState: AnimationState<*, *>, function1: Function1<*, *>) {
        classId = 1
        field0 = objectRef
        field2 = f
        field1 = animation
        field3 = animationState
        field4 = function1
    }

    /**
     * This constructor sets classId 3, which has no case of its own and so runs the else branch; f
     * is the value passed to every drawStroke call.
     */
    constructor(immutableList: ImmutableList<*>, function0: Function0<*>, arrayList: ArrayList<*>, imageEditGeometry: ImageEditGeometry, f: Float) {
        classId = 3
        field0 = immutableList
        field1 = function0
        field3 = arrayList
        field4 = imageEditGeometry
        field2 = f
    }
}
