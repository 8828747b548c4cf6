package io.element.android.features.messages.api.timeline.voicemessages.composer

import androidx.lifecycle.Lifecycle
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

    /** The screen was paused (the recording stops, to be sent or deleted) or destroyed (the recording is thrown away). */
    data class LifecycleEvent(val event: Lifecycle.Event) : VoiceMessageComposerEvent

    /** Closes the dialog that explains why the microphone is needed. */
    data object DismissPermissionsRationale : VoiceMessageComposerEvent

    /** Opens the system settings, where the microphone is allowed, from that dialog. */
    data object AcceptPermissionRationale : VoiceMessageComposerEvent

    data object DismissSendFailureDialog : VoiceMessageComposerEvent

    /** Sends the next voice message to be heard once, or not. */
    data object ToggleViewOnce : VoiceMessageComposerEvent
}
