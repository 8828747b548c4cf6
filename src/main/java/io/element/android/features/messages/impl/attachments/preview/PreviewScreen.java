/*
 * Lists the three screens of the attachment preview flow: the preview itself, the image editor and
 * the video editor.
 */
package io.element.android.features.messages.impl.attachments.preview;

public enum PreviewScreen {
    Preview,
    ImageEditor,
    VideoEditor,
}
