package io.element.android.features.messages.impl.timeline.model

/** Whether the timeline tells of events that came in below the part in view: none once the newest item was seen. */
enum class NewEventState { None }
