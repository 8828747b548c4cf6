/*
 * Holds the arguments of one of two composable calls in shared slots and replays that call when
 * Compose invokes it with a composer and an Int. The public constructors set the selector: the
 * timeline-event constructor stores 1 and leads to MessageEventBubbleContent_esAXcqs, and the
 * camera/style constructor stores 0 and leads to ExpandingAttributionButton. Each slot is typed
 * Any or a bare Function, so invoke casts it back to the type that the matching constructor put
 * there. The meaning of a slot depends on the selector.
 */
package org.maplibre.compose.overlay

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.element.android.features.messages.impl.timeline.components.MessageEventBubbleContent_esAXcqs
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.libraries.matrix.api.timeline.Timeline
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.style.StyleState

/**
 * Private so that only the two typed constructors fill the slots, which keeps each selector paired
 * with the slot contents its branch casts to.
 */
class AttributionKtExternalSyntheticLambda1 private constructor(

    val classId: Int,

    val subject: Any,

    val source: Any,

    val modifier: Modifier,

    val setting: Any,

    val firstFunction: Function<*>,

    val secondFunction: Function<*>,

    val firstOption: Any,

    val secondOption: Any,

    val callback: ((Any?) -> Any?)?,

    val trailingFunction: Function<*>
) : (Any, Any) -> Any {

    /**
     * Maps the event-bubble arguments onto the slots: event to subject, mode to source, the
     * protection state to setting, the two no-argument functions to the function slots, function3
     * to firstOption, str to secondOption, the nullable function2 to callback and the composable
     * content to trailingFunction.
     */
    constructor(
        event: TimelineItem.Event,
        mode: Timeline.Mode,
        state: TimelineProtectionState,
        function: () -> Unit,
        function1: () -> Unit,
        function2: ((Any?) -> Any?)?,
        function3: (Any?, Any?) -> Any?,
        str: String,
        modifier: Modifier,
        impl: ComposableLambdaImpl,
        changed: Int
    ) : this(
        1,
        event,
        mode,
        modifier,
        state,
        function,
        function1,
        function3,
        str,
        function2,
        impl
    )

    /**
     * Maps the attribution arguments onto the slots: the camera and style states to subject and
     * source, alignment to setting, the two styles to the option slots, the nullable function2 to
     * callback and function3 to trailingFunction.
     */
    constructor(
        state: CameraState,
        state1: StyleState,
        modifier: Modifier,
        alignment: Alignment,
        function: (Any?, Any?, Any?) -> Any?,
        function1: (Any?, Any?, Any?, Any?) -> Any?,
        style: AttributionStyle,
        style1: AttributionStyle,
        function2: ((Any?) -> Any?)?,
        function3: (Any?) -> Any?,
        changed: Int
    ) : this(
        0,
        state,
        state1,
        modifier,
        alignment,
        function,
        function1,
        style,
        style1,
        function2,
        function3
    )

    override fun invoke(p0: Any, p1: Any): Any = when (classId) {
        0 -> {
            val composer = p0 as GapComposer
            // p1 is cast to Int but not otherwise read, and the changed flags passed on come from
            // a constant given to updateChangedFlags.
            p1 as Int
            val updateChangedFlags = updateChangedFlags(73)
            val cameraState = subject as CameraState
            val styleState = source as StyleState
            val alignment = setting as Alignment
            val function = firstFunction as (Any?, Any?, Any?) -> Any?
            val function1 = secondFunction as (Any?, Any?, Any?, Any?) -> Any?
            val style = firstOption as AttributionStyle
            val style1 = secondOption as AttributionStyle
            val function3 = trailingFunction as (Any?) -> Any?
            ExpandingAttributionButton(
                cameraState,
                styleState,
                modifier,
                alignment,
                function,
                function1,
                style,
                style1,
                callback,
                function3,
                composer,
                updateChangedFlags
            )
            Unit
        }

        else -> {
            val composer2 = p0 as GapComposer
            p1 as Int
            val updateChangedFlags2 = updateChangedFlags(1)
            val event = subject as TimelineItem.Event
            val mode = source as Timeline.Mode
            val state = setting as TimelineProtectionState
            val function2 = firstFunction as () -> Unit
            val function3 = secondFunction as () -> Unit
            // callback stays nullable and is passed on without a cast, so a null given to the
            // constructor reaches MessageEventBubbleContent_esAXcqs unchanged.
            val function4 = callback
            val function5 = firstOption as (Any?, Any?) -> Any?
            val str = secondOption as String
            val modifier2 = modifier
            MessageEventBubbleContent_esAXcqs(
                event,
                mode,
                state,
                function2,
                function3,
                function4,
                function5,
                str,
                modifier2,
                trailingFunction as ComposableLambdaImpl,
                composer2,
                updateChangedFlags2
            )
            Unit
        }
    }
}
