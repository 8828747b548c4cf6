/*
 * Restart callback that calls ProgressButton again with the captured boolean, the composer from
 * its first argument and the two stored flag words, returning Unit.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TimelineItemVoiceViewKt$$ExternalSyntheticLambda9 implements Function2 {
    public final boolean f$0;
    /**
     * Changed flags of the first call; for example, 2 is turned into 3 before updateChangedFlags.
     */
    public final int f$1;
    public final int f$2;

    public TimelineItemVoiceViewKt$$ExternalSyntheticLambda9(boolean z, int changed, int defaults) {
        this.f$0 = z;
        this.f$1 = changed;
        this.f$2 = defaults;
    }

    /**
     * Restart callback for ProgressButton. Only the changed flags get the force bit 1; f$2 is
     * passed through as stored.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int i = this.f$1 | 1;
        GapComposer p12 = (GapComposer) p1;
        TeamChatViewOnceViewKt.ProgressButton(this.f$0, p12, RecomposeScopeImplKt.updateChangedFlags(i), this.f$2);
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
