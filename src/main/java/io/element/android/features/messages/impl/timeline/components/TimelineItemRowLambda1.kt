/*
 * Defers a call of action with item until invoked; every value of kind, including any outside 0 to
 * 6, makes the same call, and the result of action is discarded.
 */
package io.element.android.features.messages.impl.timeline.components

import io.element.android.features.messages.impl.timeline.model.TimelineItem

class TimelineItemRowLambda1(
    val action: (Any?) -> Any?,
    val item: TimelineItem,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> action.invoke(item)
            1 -> action.invoke(item)
            2 -> action.invoke(item)
            3 -> action.invoke(item)
            4 -> action.invoke(item)
            5 -> action.invoke(item)
            6 -> action.invoke(item)
            else -> {
                action.invoke(item)
            }
        }
    }
}
