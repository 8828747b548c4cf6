package io.element.android.libraries.designsystem.components.list;

import androidx.compose.ui.unit.DpKt;

public abstract class ListItemContentKt {
    /**
     * Width and height are both 24 dp, packed into one long value.
     */
    public static final long maxCompactSize = DpKt.DpSize_YgX7TsA(24.0f, 24.0f);
}
