package io.element.android.features.messages.impl.actionlist

/** The state of the action list shown for a timeline item. */
class ActionListState(
    val eventSink: (ActionListEvent) -> Unit,
)
