package io.element.android.features.messages.impl.attachments.preview.imageeditor

/** The tools of the image editor, in the order of its tool bar. */
enum class ImageEditorTool { Crop, Draw, Text, Adjust }
