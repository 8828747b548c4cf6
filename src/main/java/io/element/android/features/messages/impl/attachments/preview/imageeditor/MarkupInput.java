/*
 * Which kind of markup input is active: none, freehand drawing or text.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

public enum MarkupInput {
    None,
    Draw,
    Text,
}
