/*
 * Measure block that shows a cropped view of its single child. It first checks the captured width
 * and height, then measures the child at that size, and returns a layout whose size is taken from
 * the captured IntSize. The child is shifted left and up by the crop rectangle's normalized left
 * and top edges, scaled to that width and height.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.ConstraintsKt;
import androidx.compose.ui.unit.InlineClassHelperKt;
import androidx.compose.ui.unit.IntSize;

import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final /* synthetic */ class TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda6 implements Function3 {
    public final /* synthetic */ int f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ IntSize f$2;
    public final /* synthetic */ NormalizedCropRect f$3;

    public /* synthetic */ TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda6(int i, int i2, IntSize intSize, NormalizedCropRect normalizedCropRect) {
        this.f$0 = i;
        this.f$1 = i2;
        this.f$2 = intSize;
        this.f$3 = normalizedCropRect;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        MeasureScope measureScope = (MeasureScope) obj;
        Measurable measurable = (Measurable) obj2;
        int i = this.f$0;
        int i2 = this.f$1;
        IntSize intSize = this.f$2;
        // Negative sizes are rejected with IllegalArgumentException before anything is measured.
        if (i < 0 || i2 < 0) {
            InlineClassHelperKt.throwIllegalArgumentException("width and height must be >= 0");
        }
        Placeable placeable = LoweredForwards.measureFixed(measurable, i, i2);
        NormalizedCropRect cropRect = this.f$3;
        // The upper 32 bits of the packed size give the layout width and the lower 32 bits its
        // height. Example: a width of 1000 with crop left 0.25 places the child at x = -250, so
        // the crop's left edge sits at the layout's left edge.
        return measureScope.layout((int) (LoweredForwards.packed(intSize) >> 32), (int) (LoweredForwards.packed(intSize) & 4294967295L), MapsKt.emptyMap(), (Function1) scope -> { ((Placeable.PlacementScope) scope).place(placeable, -Math.round(cropRect.getLeft() * i), -Math.round(cropRect.getTop() * i2), 0f); return Unit.INSTANCE; });
    }
}
