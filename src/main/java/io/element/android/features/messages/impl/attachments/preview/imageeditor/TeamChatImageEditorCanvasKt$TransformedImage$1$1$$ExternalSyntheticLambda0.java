/*
 * Placement step that centers a measured child inside its parent. The x offset is half of the
 * first width minus the second width, and the y offset is half of the first height minus the
 * second height; integer division truncates toward zero.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.ui.layout.Placeable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final /* synthetic */ class TeamChatImageEditorCanvasKt$TransformedImage$1$1$$ExternalSyntheticLambda0 implements Function1 {
    public final /* synthetic */ Placeable f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ int f$2;
    public final /* synthetic */ int f$3;
    public final /* synthetic */ int f$4;

    public /* synthetic */ TeamChatImageEditorCanvasKt$TransformedImage$1$1$$ExternalSyntheticLambda0(Placeable placeable, int i, int i2, int i3, int i4) {
        this.f$0 = placeable;
        this.f$1 = i;
        this.f$2 = i2;
        this.f$3 = i3;
        this.f$4 = i4;
    }

    @Override
    public final Object invoke(Object obj) {
        Placeable.PlacementScope placementScope = (Placeable.PlacementScope) obj;
        Placeable placeable = this.f$0;
        // Example: a parent 1080 wide and a child 1920 wide give x = -420, so the overflow is
        // split evenly on both sides.
        placementScope.place(placeable, (this.f$1 - this.f$2) / 2, (this.f$3 - this.f$4) / 2, 0.0f);
        return Unit.INSTANCE;
    }
}
