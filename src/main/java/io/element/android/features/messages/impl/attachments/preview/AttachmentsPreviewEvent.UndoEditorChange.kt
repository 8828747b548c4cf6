package io.element.android.features.messages.impl.attachments.preview

/**
 * Has no payload, so the undo step to apply is chosen from editor history state.
 */
data object UndoEditorChange : AttachmentsPreviewEvent
