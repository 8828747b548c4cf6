/*
 * Keeps a modifier, an enabled flag, a float size, one typed object and two flag masks, and on
 * invoke calls a composable with a composer. Id 0 calls the grouped skeleton row with a Dp; any
 * other id calls the avatar row with an ImmutableList. In both cases the stored changed mask is
 * ORed with 1 before updateChangedFlags.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import io.element.android.libraries.designsystem.components.avatar.AvatarRowKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.ImmutableList;

public final class TeamChatSkeletonKt$$ExternalSyntheticLambda4 implements Function2 {
    public final int $r8$classId;
    public final Modifier f$0;
    public final boolean f$1;
    public final float f$2;
    /**
     * A Dp for id 0, or an ImmutableList of items for any other id.
     */
    public final Object f$3;
    public final int f$4;
    public final int f$5;

    public TeamChatSkeletonKt$$ExternalSyntheticLambda4(Modifier modifier, boolean enabled, float size, Dp dp, int changed, int defaults) {
        this.$r8$classId = 0;
        this.f$0 = modifier;
        this.f$1 = enabled;
        this.f$2 = size;
        this.f$3 = dp;
        this.f$4 = changed;
        this.f$5 = defaults;
    }

    /**
     * The list constructor needs a nonzero classId, because with 0 invoke would cast the list to
     * Dp and throw.
     */
    public TeamChatSkeletonKt$$ExternalSyntheticLambda4(ImmutableList immutableList, Modifier modifier, float size, boolean enabled, int changed, int defaults, int classId) {
        this.$r8$classId = classId;
        this.f$3 = immutableList;
        this.f$0 = modifier;
        this.f$2 = size;
        this.f$1 = enabled;
        this.f$4 = changed;
        this.f$5 = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object changedValue) {
        switch (this.$r8$classId) {
            case 0:
                Dp dp = (Dp) this.f$3;
                GapComposer gapComposer = (GapComposer) obj;
                ((Number) changedValue).intValue();
                // Skeleton row parameter order: modifier, enabled, size, then dp.
                TeamChatHeroKt.TeamChatSkeletonGroupedRow_hc2318Q(this.f$0, this.f$1, this.f$2, dp, gapComposer, RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1), this.f$5);
                return Unit.INSTANCE;
            case 1:
                ImmutableList items = (ImmutableList) this.f$3;
                GapComposer gapComposer2 = (GapComposer) obj;
                ((Number) changedValue).intValue();
                // AvatarRow takes size before enabled, the reverse of the skeleton row's order.
                AvatarRowKt.AvatarRow(items, this.f$0, this.f$2, this.f$1, gapComposer2, RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1), this.f$5);
                return Unit.INSTANCE;
            default:
                ImmutableList items2 = (ImmutableList) this.f$3;
                GapComposer gapComposer3 = (GapComposer) obj;
                ((Number) changedValue).intValue();
                AvatarRowKt.AvatarRow(items2, this.f$0, this.f$2, this.f$1, gapComposer3, RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1), this.f$5);
                return Unit.INSTANCE;
        }
    }
}
