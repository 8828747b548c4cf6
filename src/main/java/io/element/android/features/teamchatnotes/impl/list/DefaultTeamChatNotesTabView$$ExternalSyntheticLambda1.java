/*
 * Wraps a DefaultTeamChatNotesTabView with the modifier, back callback, action callback and flags
 * it was built with. When invoked with a GapComposer, it runs Render again using those stored
 * values. The integer passed next to the composer is read and then dropped, so the flags given to
 * Render come only from the stored flags.
 */
package io.element.android.features.teamchatnotes.impl.list;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DefaultTeamChatNotesTabView$$ExternalSyntheticLambda1 implements Function2 {
    public final int $r8$classId;
    public final DefaultTeamChatNotesTabView content;
    public final Function1 onAction;
    public final Function0 onBack;
    public final Modifier modifier;
    public final int flags;

    /**
     * The constructor only stores its arguments. classId has no other use than choosing a branch
     * in invoke.
     */
    public DefaultTeamChatNotesTabView$$ExternalSyntheticLambda1(DefaultTeamChatNotesTabView content, Function1 onAction, Function0 onBack, Modifier modifier, int flags, int classId) {
        this.$r8$classId = classId;
        this.content = content;
        this.onAction = onAction;
        this.onBack = onBack;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Starts at 1 so the lowest bit is always set. With stored flags of 6, the OR gives 7, and
        // that value then goes through updateChangedFlags.
        int changedFlags = 1;
        int classId = this.$r8$classId;
        int flags = this.flags;
        Unit unit = Unit.INSTANCE;
        // Both branches do the same work, so the value of $r8$classId does not change the outcome.
        switch (classId) {
            case 0:
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).intValue();
                changedFlags |= flags;
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags);
                // Render takes the modifier, back and action, then the composer and the flags.
                this.content.Render(this.modifier, this.onBack, this.onAction, gapComposer, changedFlags);
                return unit;
            default:
                GapComposer gapComposer2 = (GapComposer) composerArg;
                ((Integer) changedArg).intValue();
                changedFlags |= flags;
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags);
                this.content.Render(this.modifier, this.onBack, this.onAction, gapComposer2, changedFlags);
                return unit;
        }
    }
}
