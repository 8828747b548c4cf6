package io.element.android.features.rageshake.api.detection

import io.element.android.features.rageshake.api.screenshot.ImageResult

sealed interface RageshakeDetectionEvent {
    /** Listen for shakes (the screen is shown). */
    data object StartDetection : RageshakeDetectionEvent

    /** Stop listening (the screen is hidden). */
    data object StopDetection : RageshakeDetectionEvent

    /** The picture of the screen taken when the phone was shaken. */
    data class ProcessScreenshot(val imageResult: ImageResult) : RageshakeDetectionEvent

    /** Close the offer to report a bug. */
    data object Dismiss : RageshakeDetectionEvent

    /** Close the offer and stop offering it on a shake. */
    data object Disable : RageshakeDetectionEvent
}
