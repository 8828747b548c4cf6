/*
 * Restart lambda that reruns PinDot with the two flags and changed bits captured from the earlier
 * call; its own integer argument is read but not used.
 */
package io.element.android.features.lockscreen.impl.components;

import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TeamChatPinDotsLambda implements Function2 {
    public final boolean first;
    public final boolean second;
    public final int changed;

    public TeamChatPinDotsLambda(int changed, boolean first, boolean second) {
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).intValue();
        // OR-ing 1 sets the force bit, so PinDot runs on this restart instead of skipping, even
        // though first and second are unchanged.
        int updateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Recomposes the pin dot.
        TeamChatPinDotsKt.PinDot(this.first, this.second, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
