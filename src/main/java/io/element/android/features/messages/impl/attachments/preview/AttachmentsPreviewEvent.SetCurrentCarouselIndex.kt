package io.element.android.features.messages.impl.attachments.preview

/**
 * Index into the carousel of attachments; no range check is made here.
 */
public data class SetCurrentCarouselIndex(val index: Int) : AttachmentsPreviewEvent
