package io.element.android.features.messages.impl

/** Where the messages screen leads. */
interface MessagesNavigator {
    fun navigateToCurrentLiveLocation()

    /** Opens the forward screen for the message [eventId]. */
    fun forwardEvent(eventId: io.element.android.libraries.matrix.api.core.EventId)

    fun close()
}

/** When each room last sent its screenshot notice (elapsed realtime), so a room sends at most one every 30 seconds. */
object TeamChatScreenshotRateLimit {
    val lastSent = HashMap<io.element.android.libraries.matrix.api.core.RoomId, Long>()
}
