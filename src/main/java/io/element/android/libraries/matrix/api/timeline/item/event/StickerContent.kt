package io.element.android.libraries.matrix.api.timeline.item.event

/** A sticker event's content: the sticker's file name (its `body`). */
data class StickerContent(val filename: String) : EventContent
