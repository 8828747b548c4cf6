/*
 * Draws a password strength meter for a stored TeamChatPasswordStrength.Result, picking the
 * account setup, sign-up or change password meter by classId; any value other than 0 or 1 selects
 * the change password meter.
 */
package io.element.android.features.ftue.impl.teamchat;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpViewKt;
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordViewKt;
import io.element.android.libraries.teamchat.TeamChatPasswordStrength;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TeamChatAccountSetupPasswordMeterContent implements Function2 {
    // 0: setup meter, 1: sign-up meter, otherwise: change password meter
    public final int classId;
    public final TeamChatPasswordStrength.Result result;

    /**
     * The changed argument is accepted but not kept; every invocation uses updateChangedFlags(1)
     * instead.
     */
    public TeamChatAccountSetupPasswordMeterContent(TeamChatPasswordStrength.Result result, int changed, int classId) {
        this.classId = classId;
        this.result = result;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        int kind = this.classId;
        Unit unit = Unit.INSTANCE;
        TeamChatPasswordStrength.Result teamChatPasswordStrength$Result = this.result;
        GapComposer composer = (GapComposer) composerObject;
        ((Integer) changedObject).intValue();
        // All three branches pass the same result and the same flags, so only the chosen meter
        // differs.
        switch (kind) {
            case 0:
                TeamChatAccountSetupViewKt.SetupPasswordMeter(teamChatPasswordStrength$Result, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                TeamChatSignUpViewKt.SignUpPasswordMeter(teamChatPasswordStrength$Result, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                TeamChatChangePasswordViewKt.ChangePasswordMeter(teamChatPasswordStrength$Result, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return unit;
    }
}
