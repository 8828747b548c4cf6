/*
 * Single mutable slot holding the most recent text editing session.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

public final class LastSession {
    public TextEditingSession value;
}
