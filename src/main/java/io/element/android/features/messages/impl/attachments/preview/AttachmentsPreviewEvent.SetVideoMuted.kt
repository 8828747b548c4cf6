package io.element.android.features.messages.impl.attachments.preview

/**
 * True mutes the video and false unmutes it, so repeats are harmless.
 */
public data class SetVideoMuted(val muted: Boolean) : AttachmentsPreviewEvent
