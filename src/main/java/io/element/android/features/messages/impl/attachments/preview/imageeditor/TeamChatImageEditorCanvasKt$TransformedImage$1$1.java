package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.ConstraintsKt;
import androidx.compose.ui.unit.InlineClassHelperKt;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyMap;

/**
 * Measure policy for content turned by $turns quarter turns. The child is measured at exactly the
 * parent's max size, swapped for odd turns, and the parent keeps the incoming max size.
 */
public final class TeamChatImageEditorCanvasKt$TransformedImage$1$1 implements MeasurePolicy {
    public final /* synthetic */ int $turns;

    public TeamChatImageEditorCanvasKt$TransformedImage$1$1(int i) {
        this.$turns = i;
    }

    @Override
    public final MeasureResult measure_3p2s80s(MeasureScope measureScope, List list, long j) {
        int maxWidth = Constraints.getMaxWidth_impl(j);
        int maxHeight = Constraints.getMaxHeight_impl(j);
        // An odd number of quarter turns swaps width and height
        int i = this.$turns % 2 == 1 ? maxHeight : maxWidth;
        int i2 = this.$turns % 2 == 1 ? maxWidth : maxHeight;
        // first() throws on an empty list, so exactly one child is expected.
        Measurable measurable = (Measurable) CollectionsKt.first(list);
        if (i < 0 || i2 < 0) {
            InlineClassHelperKt.throwIllegalArgumentException("width and height must be >= 0");
        }
        // With a swapped size the child is laid out unturned, so it fits the parent once it is
        // rotated.
        Placeable placeable = measurable.measure_BRTryo0(ConstraintsKt.createConstraints(i, i, i2, i2));
        return measureScope.layout(maxWidth, maxHeight, EmptyMap.INSTANCE, new TeamChatImageEditorCanvasKt$TransformedImage$1$1$$ExternalSyntheticLambda0(placeable, maxWidth, i, maxHeight, i2));
    }
}
