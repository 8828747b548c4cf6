/*
 * Measure policy for a child turned by a number of quarter turns. It takes the incoming maximum
 * size and measures the first child with width and height exchanged when the turn count is odd. It
 * then lays itself out at the maximum size and hands the child to the centering placement step.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.InlineClassHelperKt;

import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.designsystem.utils.LoweredMeasurePolicy;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class TeamChatImageEditorCanvasKt$TransformedImage$1$1 extends LoweredMeasurePolicy {
    public final /* synthetic */ int $turns;

    public TeamChatImageEditorCanvasKt$TransformedImage$1$1(int i) {
        this.$turns = i;
    }

    @Override
    public final MeasureResult measure_3p2s80s(MeasureScope measureScope, List list, long j) {
        int maxWidth = LoweredForwards.maxWidth(j);
        int maxHeight = LoweredForwards.maxHeight(j);
        // An odd number of quarter turns swaps width and height
        int i = this.$turns % 2 == 1 ? maxHeight : maxWidth;
        int i2 = this.$turns % 2 == 1 ? maxWidth : maxHeight;
        // Only the first child is used, and an empty list makes first throw
        // NoSuchElementException.
        Measurable measurable = (Measurable) CollectionsKt.first(list);
        if (i < 0 || i2 < 0) {
            InlineClassHelperKt.throwIllegalArgumentException("width and height must be >= 0");
        }
        Placeable placeable = LoweredForwards.measureFixed(measurable, i, i2);
        // Example: a maximum of 1080 by 1920 with one turn measures the child at 1920 by 1080 and
        // places it at (-420, 420).
        return measureScope.layout(maxWidth, maxHeight, MapsKt.emptyMap(), new TeamChatImageEditorCanvasKt$TransformedImage$1$1$$ExternalSyntheticLambda0(placeable, maxWidth, i, maxHeight, i2));
    }
}
