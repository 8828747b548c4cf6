package io.element.android.features.messages.impl.attachments.preview.imageeditor

/** The sliders of the image editor's adjust tool. */
enum class ImageAdjustment { Brightness, Contrast, Saturation, Warmth }
