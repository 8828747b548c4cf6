/*
 * Keeps the arguments for one of two calls and makes it when invoked with a composer. Id 0 calls
 * the skeleton section with modifier, row count and enabled. Id 1 calls the voice message delete
 * button icon with enabled and modifier.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import io.element.android.libraries.textcomposer.components.SendButtonIconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TeamChatSkeletonKt$$ExternalSyntheticLambda3 implements Function2 {
    public final int $r8$classId;
    public final Modifier f$0;
    public final int f$1;
    public final boolean f$2;

    public TeamChatSkeletonKt$$ExternalSyntheticLambda3(int rowCount, int changed, Modifier modifier, boolean enabled) {
        this.$r8$classId = 0;
        this.f$0 = modifier;
        this.f$1 = rowCount;
        this.f$2 = enabled;
    }

    @Override
    public final Object invoke(Object obj, Object changedValue) {
        switch (this.$r8$classId) {
            case 0:
                GapComposer gapComposer = (GapComposer) obj;
                ((Number) changedValue).intValue();
                // This branch passes a fixed flag value, 49 run through updateChangedFlags, and a
                // defaults mask of 0, instead of stored masks.
                TeamChatHeroKt.TeamChatSkeletonSection(this.f$0, this.f$1, this.f$2, gapComposer, RecomposeScopeImplKt.updateChangedFlags(49), 0);
                return Unit.INSTANCE;
            default:
                GapComposer gapComposer2 = (GapComposer) obj;
                ((Number) changedValue).intValue();
                // In this branch f$1 holds the changed flags rather than a row count, and the icon
                // takes no defaults mask.
                SendButtonIconKt.VoiceMessageDeleteButtonIcon(this.f$2, this.f$0, gapComposer2, RecomposeScopeImplKt.updateChangedFlags(this.f$1 | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * Id 1 constructor; reuses f$1 for the changed mask.
     */
    public TeamChatSkeletonKt$$ExternalSyntheticLambda3(int changed, Modifier modifier, boolean enabled) {
        this.$r8$classId = 1;
        this.f$2 = enabled;
        this.f$0 = modifier;
        this.f$1 = changed;
    }
}
