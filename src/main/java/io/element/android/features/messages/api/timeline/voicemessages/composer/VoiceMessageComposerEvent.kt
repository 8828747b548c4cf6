package io.element.android.features.messages.api.timeline.voicemessages.composer

import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent

/** What the composer's voice message part asks of its presenter. */
sealed interface VoiceMessageComposerEvent {
    /** The record button was pressed, released, locked, paused, resumed, stopped or cancelled. */
    data class RecorderEvent(val recorderEvent: VoiceMessageRecorderEvent) : VoiceMessageComposerEvent

    /** Sends the recorded message. */
    data object SendVoiceMessage : VoiceMessageComposerEvent

    /** Throws the recorded message away. */
    data object DeleteVoiceMessage : VoiceMessageComposerEvent

    data object DismissHoldToRecordHint : VoiceMessageComposerEvent
}
