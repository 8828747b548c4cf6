/*
 * Recomposition callback for UserProfileMainActionsSection. It holds every argument except the
 * modifier, and always passes Modifier.Companion in that slot. On invoke it sets the low bit of
 * the stored changed flags, passes them through updateChangedFlags, and calls the section again
 * with the given composer.
 */
package io.element.android.features.userprofile.shared;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UserProfileMainActionsSectionLambda3 implements Function2 {
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ Function0 f$2;
    public final /* synthetic */ Function0 f$3;
    public final /* synthetic */ Function1 f$4;
    /**
     * No f$5 field exists here, because the modifier is fixed to Modifier.Companion rather than
     * captured.
     */
    public final /* synthetic */ Boolean f$6;
    public final /* synthetic */ Function1 f$7;
    public final /* synthetic */ Function0 f$8;
    public final /* synthetic */ Boolean f$9;
    public final /* synthetic */ Function0 f$10;
    public final /* synthetic */ Function0 f$11;
    public final /* synthetic */ int f$12;
    public final /* synthetic */ int f$14;

    public /* synthetic */ UserProfileMainActionsSectionLambda3(boolean f$0, boolean f$1, Function0 f$2, Function0 f$3, Function1 f$4, Boolean f$6, Function1 f$7, Function0 f$8, Boolean f$9, Function0 f$10, Function0 f$11, int f$12, int f$14) {
        this.f$0 = f$0;
        this.f$1 = f$1;
        this.f$2 = f$2;
        this.f$3 = f$3;
        this.f$4 = f$4;
        this.f$6 = f$6;
        this.f$7 = f$7;
        this.f$8 = f$8;
        this.f$9 = f$9;
        this.f$10 = f$10;
        this.f$11 = f$11;
        this.f$12 = f$12;
        this.f$14 = f$14;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        GapComposer composer = (GapComposer) p1;
        // OR-ing 1 into the stored flags sets the low bit before updateChangedFlags adjusts them.
        // The second changed word is passed as 0, and f$14 is passed unchanged as the last int.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.f$12 | 1);
        UserProfileViewKt.UserProfileMainActionsSection(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, Modifier.Companion, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, composer, $changed, 0, this.f$14);
        return Unit.INSTANCE;
    }
}
