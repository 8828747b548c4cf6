/*
 * Holds every argument of a password field call and replays it later with a given composer, either
 * as the account setup PasswordField or as the sign-up SignUpPasswordField. The constructor that
 * built the object fixes the choice, because each constructor writes its own classId constant. The
 * two targets take the same values in different orders, and invoke puts them in the order each one
 * expects.
 */
package io.element.android.features.ftue.impl.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;

import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TeamChatAccountSetupPasswordFieldContent implements Function2 {
    // 0: account setup password field, 1: sign-up password field
    public final int classId;
    public final String value;
    public final String label;
    public final boolean enabled;
    public final int imeAction;
    public final Function1 onValueChange;
    public final String error;
    public final boolean isError;
    public final Function0 onImeAction;
    public final int defaults;

    /**
     * Parameters follow PasswordField's order, so this constructor sets classId 0; the changed
     * argument is accepted but not stored.
     */
    public TeamChatAccountSetupPasswordFieldContent(String value, String label, boolean enabled, int imeAction, Function1 onValueChange, String error, boolean isError, Function0 onImeAction, int changed, int defaults) {
        this.classId = 0;
        this.value = value;
        this.label = label;
        this.enabled = enabled;
        this.imeAction = imeAction;
        this.onValueChange = onValueChange;
        this.error = error;
        this.isError = isError;
        this.onImeAction = onImeAction;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        int kind = this.classId;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                GapComposer composer = (GapComposer) composerObject;
                ((Integer) changedObject).intValue();
                // A fixed flag constant, not the constructor's changed value, goes through
                // updateChangedFlags; defaults is forwarded unchanged as the last argument.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(3073);
                TeamChatAccountSetupViewKt.PasswordField_B9MLdtY(this.value, this.label, this.enabled, this.imeAction, this.onValueChange, this.error, this.isError, this.onImeAction, composer, updateChangedFlags, this.defaults);
                return unit;
            }
            default: {
                GapComposer composer = (GapComposer) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(196609);
                // Here error and isError come before imeAction and onValueChange, the order the
                // sign-up field takes.
                TeamChatSignUpViewKt.SignUpPasswordField_E4L9jrI(this.value, this.label, this.enabled, this.error, this.isError, this.imeAction, this.onValueChange, this.onImeAction, composer, updateChangedFlags, this.defaults);
                return unit;
            }
        }
    }

    /**
     * Parameters follow SignUpPasswordField's order, with error and isError ahead of imeAction.
     * The type sequence differs from the other constructor, so the argument types at the call site
     * decide which constructor, and therefore which field, is used.
     */
    public TeamChatAccountSetupPasswordFieldContent(String value, String label, boolean enabled, String error, boolean isError, int imeAction, Function1 onValueChange, Function0 onImeAction, int changed, int defaults) {
        this.classId = 1;
        this.value = value;
        this.label = label;
        this.enabled = enabled;
        this.error = error;
        this.isError = isError;
        this.imeAction = imeAction;
        this.onValueChange = onValueChange;
        this.onImeAction = onImeAction;
        this.defaults = defaults;
    }
}
