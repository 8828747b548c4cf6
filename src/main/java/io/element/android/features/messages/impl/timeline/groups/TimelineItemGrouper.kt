package io.element.android.features.messages.impl.timeline.groups

import dev.zacsweers.metro.internal.Factory

/**
 * The timeline's grouper of consecutive state events, which the room graph provides. No member is asked of it in
 * this tree: the timeline items factory that would group its items through it is not here.
 */
class TimelineItemGrouper {
    class MetroFactory private constructor() : Factory<TimelineItemGrouper> {
        override fun invoke(): TimelineItemGrouper = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = TimelineItemGrouper()
        }
    }
}
