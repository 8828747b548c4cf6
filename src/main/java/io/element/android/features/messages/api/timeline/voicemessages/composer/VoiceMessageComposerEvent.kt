package io.element.android.features.messages.api.timeline.voicemessages.composer

import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent

/** What the composer's voice message part asks of its presenter. */
sealed interface VoiceMessageComposerEvent {
    /** The record button was pressed, released, locked, paused, resumed, stopped or cancelled. */
    data class RecorderEvent(val recorderEvent: VoiceMessageRecorderEvent) : VoiceMessageComposerEvent

    /** The recorded message's play, pause or seek, before it is sent. */
    data class PlayerEvent(val playerEvent: VoiceMessagePlayerEvent) : VoiceMessageComposerEvent

    /** Sends the recorded message. */
    data object SendVoiceMessage : VoiceMessageComposerEvent

    /** Throws the recorded message away. */
    data object DeleteVoiceMessage : VoiceMessageComposerEvent

    data object DismissHoldToRecordHint : VoiceMessageComposerEvent
}
