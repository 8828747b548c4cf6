/*
 * Carries the custom reaction sheet's state: the targeted timeline event, the emojis already
 * selected, and a sink for CustomReactionEvent values from the UI.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerState
import kotlinx.collections.immutable.ImmutableSet

data class CustomReactionState(
    val target: Target,
    val selectedEmoji: ImmutableSet<String>,
    val eventSink: (CustomReactionEvent) -> Unit,
) {
    /**
     * Loading holds only the event; Success adds the emoji picker state for it.
     */
    sealed interface Target {
        /** No sheet is shown. */
        data object None : Target

        data class Loading(val event: TimelineItem.Event) : Target
        data class Success(
            val event: TimelineItem.Event,
            val emojiPickerState: DefaultEmojiPickerState,
        ) : Target
    }
}
