package io.element.android.features.messages.impl.attachments.preview.imageeditor

/** How a text placed on an image is drawn; the text tool cycles through them in this order. */
enum class EditorTextStyle { Plain, Filled, Outline }
