/*
 * Per-content cache of EditorTextLayout objects, so repeated draws of the same text reuse one
 * layout and its cached rendering state.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import java.util.HashMap;

import kotlin.Pair;

public final class EditorTextLayouts {
    /**
     * Keyed by a Pair of the text string and its style; entries are only ever added, never
     * removed.
     */
    public final HashMap layouts = new HashMap();

    public final EditorTextLayout get(EditorText editorText) {
        // Throws NullPointerException when editorText is null.
        editorText.getClass();
        String content = editorText.text;
        EditorTextStyle editorTextStyle = editorText.style;
        // Placement is not part of the key, so copies of the same text and style share one layout.
        Pair pair = new Pair(content, editorTextStyle);
        HashMap map = this.layouts;
        Object layout = map.get(pair);
        if (layout == null) {
            layout = TeamChatMarkupKt.create(content, editorTextStyle);
            map.put(pair, layout);
        }
        return (EditorTextLayout) layout;
    }
}
