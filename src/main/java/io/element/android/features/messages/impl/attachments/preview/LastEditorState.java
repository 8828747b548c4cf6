/*
 * Single mutable slot holding the most recent editor state as an untyped object.
 */
package io.element.android.features.messages.impl.attachments.preview;

public final class LastEditorState {
    public Object value;
}
