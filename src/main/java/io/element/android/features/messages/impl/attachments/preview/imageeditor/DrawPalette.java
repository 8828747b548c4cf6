/*
 * Fixed drawing color palette for the image editor, plus the default color taken from it.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.ui.graphics.Color;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.PersistentList;

public abstract class DrawPalette {
    /**
     * Eight colors, created once as boxed Color values in a persistent list.
     */
    public static final PersistentList<Color> colors;
    public static final long default_;

    static {
        PersistentList<Color> persistentListOf = ExtensionsKt.persistentListOf(new Color[]{(Color) EditorValueClasses.box(4294967295L), (Color) EditorValueClasses.box(4278190080L), (Color) EditorValueClasses.box(4294919482L), (Color) EditorValueClasses.box(4294942474L), (Color) EditorValueClasses.box(4294956554L), (Color) EditorValueClasses.box(4281521995L), (Color) EditorValueClasses.box(4278879487L), (Color) EditorValueClasses.box(4290730738L)});
        colors = persistentListOf;
        // The default color is the packed value of the third palette entry, at index 2.
        default_ = EditorValueClasses.packedValue(persistentListOf.get(2));
    }
}
