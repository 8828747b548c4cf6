package io.element.android.features.messages.impl.attachments.preview.imageeditor

/** The brush widths offered by the draw tool, thinnest first, as fractions of the image's shorter side. */
enum class BrushSize(val widthFraction: Float) { Small(0.01f), Medium(0.018f), Large(0.028f) }
