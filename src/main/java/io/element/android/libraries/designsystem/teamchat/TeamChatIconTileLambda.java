/*
 * Captures the arguments of TeamChatIconTile_71WW8_c and replays that call when invoked with a
 * composer. The changed mask is adjusted on each call, and the defaults mask is passed as is.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TeamChatIconTileLambda implements Function2 {
    public final ImageVector f$0;
    /**
     * Colour is kept as a raw long and passed unchanged to the callee.
     */
    public final long f$1;
    public final Modifier f$2;
    public final float f$3;
    public final TeamChatIconTileStyle f$4;
    public final int f$6;
    public final int f$7;

    /**
     * Parameters map onto the fields in the callee's argument order, with changed and defaults
     * last.
     */
    public TeamChatIconTileLambda(ImageVector imageVector, long color, Modifier modifier, float size,
            TeamChatIconTileStyle teamChatIconTileStyle, int changed, int defaults) {
        this.f$0 = imageVector;
        this.f$1 = color;
        this.f$2 = modifier;
        this.f$3 = size;
        this.f$4 = teamChatIconTileStyle;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    /**
     * The composer argument must be a GapComposer; the second argument only has to be a non-null
     * Integer, and its value is ignored.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer composer = (GapComposer) composerArg;
        ((Integer) changedArg).getClass();
        // Setting the low bit turns a stored mask of 2 into 3 before updateChangedFlags; the
        // defaults mask in f$7 is passed untouched.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
        TeamChatHeroKt.TeamChatIconTile_71WW8_c(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, composer, updateChangedFlags, this.f$7);
        return Unit.INSTANCE;
    }
}
