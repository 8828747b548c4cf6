package io.element.android.libraries.matrix.api.timeline.item.event

/** A sticker event's content: the sticker's file name (its `body`) and where its picture is (its `url`). */
data class StickerContent(val filename: String, val url: String? = null) : EventContent
