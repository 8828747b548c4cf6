/*
 * Stores every argument of one TimelineItemAspectRatioBox call so that the call can be repeated
 * later with a supplied composer. The aspect ratio, modifier, alignment, the two int dimensions,
 * content, changed flags and defaults are kept in constructor order as f$0 through f$7. They are
 * passed back in the same order.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final /* synthetic */ class TimelineItemAspectRatioBoxKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ Float f$0;
    public final /* synthetic */ Modifier f$1;
    public final /* synthetic */ Alignment f$2;
    public final /* synthetic */ int f$3;
    public final /* synthetic */ int f$4;
    public final /* synthetic */ ComposableLambdaImpl f$5;
    public final /* synthetic */ int f$6;
    public final /* synthetic */ int f$7;

    public TimelineItemAspectRatioBoxKt$$ExternalSyntheticLambda0(Float aspectRatio, Modifier modifier, Alignment alignment,
            int firstDimension, int secondDimension, ComposableLambdaImpl content, int changed, int defaults) {
        this.f$0 = aspectRatio;
        this.f$1 = modifier;
        this.f$2 = alignment;
        this.f$3 = firstDimension;
        this.f$4 = secondDimension;
        this.f$5 = content;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).intValue();
        // Bit 1 is ORed into the saved changed flags before they pass through updateChangedFlags,
        // and the result goes to the repeated call.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
        // The content lambda is passed as a Function3 and the saved defaults go through unchanged,
        // so parameters that were left at their defaults before stay at their defaults.
        TeamChatViewOnceViewKt.TimelineItemAspectRatioBox(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, (Function3) this.f$5, composer,
                changedFlags, this.f$7);
        return Unit.INSTANCE;
    }
}
