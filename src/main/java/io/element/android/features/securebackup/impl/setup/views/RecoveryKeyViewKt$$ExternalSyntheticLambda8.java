/*
 * Wraps a string and a float in a two-argument function that a composer calls to redraw one of two
 * composables. The stored $r8$classId chooses which composable is drawn.
 */
package io.element.android.features.securebackup.impl.setup.views;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecoveryKeyViewKt$$ExternalSyntheticLambda8 implements Function2 {
    public final int $r8$classId;
    public final String f$0;
    public final float f$1;

    public RecoveryKeyViewKt$$ExternalSyntheticLambda8(String str, int i, int classId, float f) {
        this.$r8$classId = classId;
        this.f$0 = str;
        this.f$1 = f;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        float f = this.f$1;
        String str = this.f$0;
        GapComposer gapComposer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // Class id 0 draws the recovery key with its copy action, and any other id draws the mock
        // avatar. Both branches pass the captured string and float with the same fixed changed
        // flags and return Unit.
        switch (i) {
            case 0:
                RecoveryKeyViewKt.RecoveryKeyWithCopy(str, f, gapComposer, RecomposeScopeImplKt.updateChangedFlags(49));
                return unit;
            default:
                TeamChatHeroKt.MockAvatar_rAjV9yQ(str, f, gapComposer, RecomposeScopeImplKt.updateChangedFlags(49));
                return unit;
        }
    }
}
