package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.ui.graphics.BrushKt;
import androidx.compose.ui.graphics.Color;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList;

/**
 * Fixed set of eight drawing colours.
 */
public abstract class DrawPalette {
    public static final AbstractPersistentList colors;
    public static final long default_;

    static {
        AbstractPersistentList persistentListOf = ExtensionsKt.persistentListOf(new Color[]{new Color(BrushKt.Color(4294967295L)), new Color(BrushKt.Color(4278190080L)), new Color(BrushKt.Color(4294919482L)), new Color(BrushKt.Color(4294942474L)), new Color(BrushKt.Color(4294956554L)), new Color(BrushKt.Color(4281521995L)), new Color(BrushKt.Color(4278879487L)), new Color(BrushKt.Color(4290730738L))});
        colors = persistentListOf;
        // The default is the third colour in the list; reordering the list changes it.
        default_ = ((Color) persistentListOf.get(2)).value;
    }
}
