package io.element.android.features.messages.impl.actionlist

/** The events of the action list shown for a timeline item. */
sealed interface ActionListEvent {
    /** Closes the list. */
    data object Clear : ActionListEvent
}
