package io.element.android.features.messages.impl.attachments.preview

/**
 * Has no payload, so the redo step to apply is chosen from editor history state.
 */
data object RedoEditorChange : AttachmentsPreviewEvent
