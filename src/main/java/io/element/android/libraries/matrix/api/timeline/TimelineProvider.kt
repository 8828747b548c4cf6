package io.element.android.libraries.matrix.api.timeline

import kotlinx.coroutines.flow.StateFlow

/** Gives the timeline that a room's screens show now. */
interface TimelineProvider {
    fun activeTimelineFlow(): StateFlow<Timeline>
}
