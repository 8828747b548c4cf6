package io.element.android.features.messages.api.timeline.voicemessages.composer

import io.element.android.libraries.textcomposer.model.VoiceMessageState

/**
 * The composer's voice message: none, one being recorded or one recorded; [showHoldToRecordHint] after a tap too short
 * to record; [showSendFailureDialog] after the recorded message could not be sent.
 */
data class VoiceMessageComposerState(
    val voiceMessageState: VoiceMessageState,
    val showHoldToRecordHint: Boolean,
    val eventSink: (VoiceMessageComposerEvent) -> Unit,
    val showSendFailureDialog: Boolean = false,
)
