package io.element.android.libraries.teamchat.devices

/**
 * Request to navigate to (and open) the MyPhones screen.
 */
object TeamChatMyPhonesNavigation {
    /**
     * Because id defaults to the current nanoTime, two requests with the same session and device
     * still differ under equals, so each one is delivered as distinct.
     */
    data class Request(
        val sessionId: String,
        val highlightDeviceId: String?,
        // Distinguishes otherwise equal requests.
        val id: Long = System.nanoTime(),
    )
}
