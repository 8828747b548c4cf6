/*
 * Adapts a two-argument action into a one-argument callback bound to an event. Kind 0 reads the
 * argument as an Int index and calls action(event, index). Every other kind reads it as a String
 * and calls action(text, event), with the event second.
 */
package io.element.android.features.messages.impl.timeline.components

import io.element.android.features.messages.impl.timeline.model.TimelineItem

class TimelineItemRowLambda14(
    val action: (Any?, Any?) -> Any?,
    val event: TimelineItem.Event,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                // A non-Int argument throws ClassCastException here, as does a non-String one in
                // the other branches.
                val index = p0 as Int
                action.invoke(event, index)
            }
            1 -> {
                val text = p0 as String
                action.invoke(text, event)
            }
            2 -> {
                val text = p0 as String
                action.invoke(text, event)
            }
            3 -> {
                val text = p0 as String
                action.invoke(text, event)
            }
            else -> {
                val text = p0 as String
                action.invoke(text, event)
            }
        }
    }
}
