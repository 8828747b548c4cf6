package io.element.android.features.messages.impl.attachments.preview

/**
 * Has no payload, so every pending trim and mute choice must already be in state before this is
 * sent.
 */
data object ApplyVideoEdits : AttachmentsPreviewEvent
