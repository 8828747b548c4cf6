package io.element.android.features.messages.impl.attachments.preview.imageeditor

/** The brush widths offered by the draw tool, thinnest first. */
enum class BrushSize { Small, Medium, Large }
