package io.element.android.features.messages.impl.timeline.components.customreaction

/** The events of the custom reaction sheet (ShowCustomReactionSheet opens it for an event). */
interface CustomReactionEvent {
    /** The sheet closes: an emoji was picked or the user left it. */
    data object DismissCustomReactionSheet : CustomReactionEvent
}
