/*
 * Events passed to TimelineProtectionState's eventSink; each variant only carries data and has no
 * behaviour of its own.
 */
package io.element.android.features.messages.impl.timeline.protection

import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.contentvalidation.NoopContentValidationState

sealed interface TimelineProtectionEvent {
    /**
     * The id here is a nullable String, not the EventId type that hideMediaContent takes.
     */
    data class ShowContent(val eventId: String?) : TimelineProtectionEvent
    data class ValidateContent(
        val mediaSources: List<MediaSource>,
        val validationState: NoopContentValidationState,
    ) : TimelineProtectionEvent
}
