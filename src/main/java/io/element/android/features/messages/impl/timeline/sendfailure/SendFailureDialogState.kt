package io.element.android.features.messages.impl.timeline.sendfailure

import io.element.android.features.messages.impl.timeline.model.TimelineItem

/** The dialog told when the user taps a message that failed to send: none, or why [Show.event] failed. */
sealed interface SendFailureDialogState {
    data object None : SendFailureDialogState

    data class Show(
        @JvmField val event: TimelineItem.Event,
        @JvmField val failedType: SendFailureType,
    ) : SendFailureDialogState

    /** Why the message was not sent. */
    sealed interface SendFailureType {
        data class InvalidMimeType(val mimeType: String) : SendFailureType

        data object MissingMediaContent : SendFailureType

        data object SendingFromUnverifiedDevice : SendFailureType

        data class Error(val error: String) : SendFailureType

        data object Unknown : SendFailureType
    }
}
