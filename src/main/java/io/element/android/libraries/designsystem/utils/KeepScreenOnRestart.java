/*
 * Recomposition callback that reruns KeepScreenOn with the stored enabled flag and change bits
 * once its scope is invalidated.
 */
package io.element.android.libraries.designsystem.utils;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Runs KeepScreenOn again with its arguments when its scope recomposes. */
final class KeepScreenOnRestart implements Function2<Composer, Integer, Unit> {
    private final boolean enabled;
    /**
     * Change bits from the original call; each rerun ORs in the low bit, then passes them through
     * updateChangedFlags before calling KeepScreenOn.
     */
    private final int changed;

    KeepScreenOnRestart(boolean enabled, int changed) {
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public Unit invoke(Composer composer, Integer force) {
        // The force argument is ignored: each rerun sets the low bit of changed itself.
        KeepScreenOnKt.KeepScreenOn(RecomposeScopeImplKt.updateChangedFlags(changed | 1), (GapComposer) composer, enabled);
        return Unit.INSTANCE;
    }
}
