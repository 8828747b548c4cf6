/*
 * Captures every argument of TeamChatDefaultAvatarGrid and replays that call when invoked with a
 * composer. The stored changed mask is adjusted on each call, while the defaults mask is passed
 * unchanged.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TeamChatDefaultAvatarsLambda implements Function2 {
    public final List f$0;
    public final Integer f$1;
    public final Function1 f$2;
    public final Modifier f$3;
    public final int f$4;
    public final boolean f$5;
    public final int f$6;
    public final int f$7;

    /**
     * Parameters map one to one onto f$0 to f$7 in the callee's argument order.
     */
    public TeamChatDefaultAvatarsLambda(List avatars, Integer selected, Function1 onSelect, Modifier modifier,
            int value, boolean flag, int changed, int defaults) {
        this.f$0 = avatars;
        this.f$1 = selected;
        this.f$2 = onSelect;
        this.f$3 = modifier;
        this.f$4 = value;
        this.f$5 = flag;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * The composer argument must be a GapComposer; the second argument is only checked to be an
     * Integer, and a null or a non-Integer throws.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer composer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        // Setting the low bit turns a stored mask of 0 into 1 and 8 into 9 before
        // updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
        TeamChatHeroKt.TeamChatDefaultAvatarGrid(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, composer, updateChangedFlags, this.f$7);
        return Unit.INSTANCE;
    }
}
