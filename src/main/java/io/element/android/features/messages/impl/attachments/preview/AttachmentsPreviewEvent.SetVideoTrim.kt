package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoTrimRange

/**
 * Sends the whole VideoTrimRange at once, so both ends change together.
 */
public data class SetVideoTrim(val range: VideoTrimRange) : AttachmentsPreviewEvent
