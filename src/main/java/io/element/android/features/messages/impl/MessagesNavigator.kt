package io.element.android.features.messages.impl

/** Where the messages screen leads. */
interface MessagesNavigator {
    fun navigateToCurrentLiveLocation()

    /** Opens the forward screen for the message [eventId]. */
    fun forwardEvent(eventId: io.element.android.libraries.matrix.api.core.EventId)

    fun close()

    /** Opens the poll editor of the poll [eventId]. */
    fun navigateToEditPoll(eventId: io.element.android.libraries.matrix.api.core.EventId)

    /** Opens the room [roomId] (at [eventId] when given), reachable through the servers [serverNames]. */
    fun navigateToRoom(
        roomId: io.element.android.libraries.matrix.api.core.RoomId,
        eventId: io.element.android.libraries.matrix.api.core.EventId?,
        serverNames: List<String>,
    )

    /** Opens the thread of [threadRootId] (at [focusedEventId] when given). */
    fun navigateToThread(
        threadRootId: io.element.android.libraries.matrix.api.core.EventId,
        focusedEventId: io.element.android.libraries.matrix.api.core.EventId?,
    )

    /** Opens the screen sharing the device's place into [timelineMode] (the attachment menu's location entry). */
    fun navigateToSendLocation(timelineMode: io.element.android.libraries.matrix.api.timeline.Timeline.Mode = io.element.android.libraries.matrix.api.timeline.Timeline.Mode.Live) = Unit

    /** Opens the poll editor for a new poll sent into [timelineMode] (the attachment menu's poll entry). */
    fun navigateToCreatePoll(timelineMode: io.element.android.libraries.matrix.api.timeline.Timeline.Mode = io.element.android.libraries.matrix.api.timeline.Timeline.Mode.Live) = Unit

    /** Opens the media viewer on the file at [mediaSource] (a tap on an image or a video in the timeline). */
    fun navigateToMediaViewer(mediaInfo: io.element.android.libraries.mediaviewer.api.MediaInfo, mediaSource: io.element.android.libraries.matrix.api.media.MediaSource) = Unit

    /** Opens the show-location screen on [location], described by [description] (a tap on a shared place in the timeline). */
    fun navigateToShowLocation(location: io.element.android.features.location.api.Location, description: String?) = Unit

    /** Opens the room's pinned messages (the pinned banner's "View all"). */
    fun navigateToPinnedMessagesList() = Unit

    /** Opens the room's details (a tap on the room's name over the messages). */
    fun navigateToRoomDetails() = Unit

    /** Joins the room's running call, an audio-only one when [isAudioCall] (the top bar's Join). */
    fun joinCall(isAudioCall: Boolean) = Unit
}

/** When each room last sent its screenshot notice (elapsed realtime), so a room sends at most one every 30 seconds. */
object TeamChatScreenshotRateLimit {
    val lastSent = HashMap<io.element.android.libraries.matrix.api.core.RoomId, Long>()
}
