/*
 * Runs one of two setup composables with the state, modifier and changed flags captured at
 * construction: the whole setup view for classId 0, or the password form for any other value.
 */
package io.element.android.features.ftue.impl.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TeamChatAccountSetupContent implements Function2 {
    // 0: whole setup view, otherwise: password form only
    public final int classId;
    public final TeamChatAccountSetupState state;
    public final Modifier modifier;
    public final int changed;

    /**
     * The parameter order differs from the field order, with classId last, so callers must pass
     * the selector in the fourth position.
     */
    public TeamChatAccountSetupContent(TeamChatAccountSetupState state, Modifier modifier, int changed, int classId) {
        this.classId = classId;
        this.state = state;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        int kind = this.classId;
        Unit unit = Unit.INSTANCE;
        int changed = this.changed;
        Modifier modifier = this.modifier;
        TeamChatAccountSetupState teamChatAccountSetupState = this.state;
        GapComposer composer = (GapComposer) composerObject;
        ((Integer) changedObject).intValue();
        switch (kind) {
            case 0:
                // The stored changed value is OR-ed with 1 and passed through updateChangedFlags
                // before the call, and both branches do the same; the composer cast above throws
                // if the argument is not a GapComposer.
                TeamChatAccountSetupViewKt.TeamChatAccountSetupView(teamChatAccountSetupState, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            default:
                TeamChatAccountSetupViewKt.PasswordForm(teamChatAccountSetupState, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
        }
        return unit;
    }
}
