/*
 * Signals the composer's voice message button sends to the recorder, as singletons compared by
 * identity. Holding, locking, pausing, resuming and ending a recording each get their own.
 */
package io.element.android.libraries.textcomposer.model

/** What the composer's voice message button tells the recorder. */
sealed interface VoiceMessageRecorderEvent {
    data object Start : VoiceMessageRecorderEvent
    data object Stop : VoiceMessageRecorderEvent
    data object Cancel : VoiceMessageRecorderEvent
    data object Lock : VoiceMessageRecorderEvent
    data object Pause : VoiceMessageRecorderEvent
    data object Resume : VoiceMessageRecorderEvent
    data object Press : VoiceMessageRecorderEvent
    data object Release : VoiceMessageRecorderEvent
}
