package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The editor's conversions of Compose value classes for its Java classes (palette, text layout, export), which can't
 * box a [Color] or read an [Offset] themselves: they get them as their packed values.
 */
object EditorValueClasses {
    @JvmStatic
    fun box(argb: Long): Any = Color(argb)

    @JvmStatic
    fun packedValue(color: Any): Long = (color as Color).value.toLong()

    @JvmStatic
    fun argb(packedValue: Long): Int = Color(packedValue.toULong()).toArgb()

    @JvmStatic
    fun contrastingArgb(packedValue: Long): Int = Color(packedValue.toULong()).contrastingColor().toArgb()

    @JvmStatic
    fun argb(stroke: DrawStroke): Int = stroke.color.toArgb()

    /** The offset packed as Offset keeps it: x's float bits in the high 32 bits, y's in the low ones. */
    @JvmStatic
    fun packedOffset(offset: Any): Long = (offset as Offset).let { (it.x.toRawBits().toLong() shl 32) or (it.y.toRawBits().toLong() and 0xFFFFFFFFL) }

    @JvmStatic
    fun packedOffset(placement: TextPlacement): Long = packedOffset(placement.center as Any)
}
