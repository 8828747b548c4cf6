package io.element.android.features.messages.impl.timeline

/** What the timeline's rows need of their room: [isDm] when it is a direct chat, where no sender is named. */
data class TimelineRoomInfo(val isDm: Boolean = false)

/** A web address tapped in a message. */
data class LinkData(val url: String)
