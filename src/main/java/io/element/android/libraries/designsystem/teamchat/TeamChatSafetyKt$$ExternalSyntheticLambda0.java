/*
 * Keeps a modifier, a float size, one typed value and two flag masks, and on invoke calls one of
 * three composables with a composer. Id 0 calls the shield badge with a TeamChatTone. Id 1 calls
 * the equal-width column with its content. Any other id calls the verified badge with a kind. The
 * first constructor always sets id 2.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import io.element.android.libraries.designsystem.components.EqualWidthColumnKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TeamChatSafetyKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Chosen at construction; decides both which composable invoke calls and how f$2 is cast.
     */
    public final int $r8$classId;
    public final Modifier f$0;
    public final float f$1;
    public final Object f$2;
    public final int f$4;
    public final int f$5;

    public TeamChatSafetyKt$$ExternalSyntheticLambda0(TeamChatVerifiedBadgeKind kind, Modifier modifier, float size, int changed, int defaults) {
        this.$r8$classId = 2;
        this.f$2 = kind;
        this.f$0 = modifier;
        this.f$1 = size;
        this.f$4 = changed;
        this.f$5 = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object changedValue) {
        switch (this.$r8$classId) {
            case 0:
                TeamChatTone tone = (TeamChatTone) this.f$2;
                GapComposer gapComposer = (GapComposer) obj;
                ((Number) changedValue).intValue();
                // The stored changed mask is ORed with 1 and passed through updateChangedFlags;
                // defaults is passed as it is.
                TeamChatHeroKt.TeamChatShieldBadge_DzVHIIc(this.f$0, this.f$1, tone, gapComposer, RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1), this.f$5);
                return Unit.INSTANCE;
            case 1:
                ComposableLambdaImpl content = (ComposableLambdaImpl) this.f$2;
                // This branch does not unbox the changed argument that the other branches read.
                EqualWidthColumnKt.EqualWidthColumn_uFdPcIQ(this.f$0, this.f$1, (Function2) content, (GapComposer) obj, RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1), this.f$5);
                return Unit.INSTANCE;
            default:
                TeamChatVerifiedBadgeKind kind = (TeamChatVerifiedBadgeKind) this.f$2;
                GapComposer gapComposer2 = (GapComposer) obj;
                ((Number) changedValue).intValue();
                TeamChatTextFieldKtKt.TeamChatVerifiedBadge_6a0pyJM(kind, this.f$0, this.f$1, gapComposer2, RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1), this.f$5);
                return Unit.INSTANCE;
        }
    }

    /**
     * General constructor: classId must match the type of value, for example 0 with a TeamChatTone
     * or 1 with a ComposableLambdaImpl, or the cast in invoke throws.
     */
    public TeamChatSafetyKt$$ExternalSyntheticLambda0(Modifier modifier, float size, Object value, int changed, int defaults, int classId) {
        this.$r8$classId = classId;
        this.f$0 = modifier;
        this.f$1 = size;
        this.f$2 = value;
        this.f$4 = changed;
        this.f$5 = defaults;
    }
}
