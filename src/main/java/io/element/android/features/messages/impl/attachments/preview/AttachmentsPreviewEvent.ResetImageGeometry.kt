package io.element.android.features.messages.impl.attachments.preview

/**
 * Has no payload; the crop and geometry values it resets live in state, not here.
 */
public data object ResetImageGeometry : AttachmentsPreviewEvent
