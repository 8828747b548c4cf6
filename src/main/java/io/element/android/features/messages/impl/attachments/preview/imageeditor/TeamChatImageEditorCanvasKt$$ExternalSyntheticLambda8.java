/*
 * Graphics-layer block that sets the layer's horizontal scale to the first captured factor and its
 * vertical scale to the second.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.ui.graphics.ReusableGraphicsLayerScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final /* synthetic */ class TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda8 implements Function1 {
    public final /* synthetic */ float f$0;
    public final /* synthetic */ float f$1;

    public /* synthetic */ TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda8(float f, float f2) {
        this.f$0 = f;
        this.f$1 = f2;
    }

    @Override
    public final Object invoke(Object obj) {
        ReusableGraphicsLayerScope graphicsLayerScope = (ReusableGraphicsLayerScope) obj;
        // A factor of 1 keeps that axis as drawn, and -1 mirrors it, as in Compose graphics
        // layers.
        graphicsLayerScope.setScaleX(this.f$0);
        graphicsLayerScope.setScaleY(this.f$1);
        return Unit.INSTANCE;
    }
}
