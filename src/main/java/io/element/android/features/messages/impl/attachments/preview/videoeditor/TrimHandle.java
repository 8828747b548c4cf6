/*
 * Two-valued marker, Start or End, with no fields or behavior of its own.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor;

public enum TrimHandle {
    Start,
    End
}
