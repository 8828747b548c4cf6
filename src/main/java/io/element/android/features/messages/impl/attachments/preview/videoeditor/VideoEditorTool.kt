package io.element.android.features.messages.impl.attachments.preview.videoeditor

/** The tools of the video editor, in the order of its tool bar. */
enum class VideoEditorTool { Trim, Draw, Text }
