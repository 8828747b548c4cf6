/*
 * Composable content for the change-password form. classId 0 draws the submit button, and any
 * other value draws the current, new and confirmation fields. Each branch reads the shared
 * TeamChatChangePasswordState and remembers its callbacks in the composer, so they are rebuilt
 * only when the state or focus manager instance changes. Typing sends field events through
 * state.eventSink via Lambda5, and both submit paths go through Lambda4, which clears focus before
 * sending Submit.
 */
package io.element.android.features.preferences.impl.teamchat;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.teamchat.TeamChatPasswordStrength;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class TeamChatChangePasswordViewKt$$ExternalSyntheticLambda0 implements Function3 {
    // 0: submit button, otherwise: the password fields
    public final int classId;
    public final TeamChatChangePasswordState state;
    public final FocusManager focusOwner;

    public TeamChatChangePasswordViewKt$$ExternalSyntheticLambda0(int classId, FocusManager focusOwner,
            TeamChatChangePasswordState state) {
        this.classId = classId;
        this.state = state;
        this.focusOwner = focusOwner;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        Object empty = Composer.Companion.getEmpty();
        switch (classId) {
            case 0:
                {
                    GapComposer composer = (GapComposer) composerArg;
                    int changedFlags = (Integer) changedArg;
                    // The bits masked by 17 are the force bit and the "same" marker; a result of
                    // 16 means nothing changed, so the content may be skipped.
                    if (composer.shouldExecute((changedFlags & 17) != 16, changedFlags & 1)) {
                        String label = StringResources_androidKt.stringResource(R.string.teamchat_settings_change_password,
                                composer, 0);
                        boolean isWorking = state.isWorking;
                        boolean canSubmit = state.canSubmit;
                        // A change in either instance invalidates the remembered click handler;
                        // otherwise the handler built in an earlier composition is reused.
                        boolean changed = composer.changedInstance(focusOwner) | composer.changedInstance(state);
                        Object onClick = composer.rememberedValue();
                        if (changed || onClick == empty) {
                            // This handler sends Submit without checking canSubmit, unlike the
                            // confirmation field's callback; the button only receives canSubmit
                            // and isWorking as arguments.
                            onClick = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda4(0, focusOwner, state);
                            composer.updateRememberedValue(onClick);
                        }
                        TeamChatHeroKt.TeamChatPrimaryButton(label, (Function0) onClick, null, canSubmit, isWorking, false,
                                null, composer, 0, 100);
                    } else {
                        // When the content is skipped, the button from the previous composition
                        // stays in place.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            default:
                {
                    GapComposer composer = (GapComposer) composerArg;
                    int changedFlags = (Integer) changedArg;
                    if (composer.shouldExecute((changedFlags & 17) != 16, changedFlags & 1)) {
                        // The fields read the state's values directly, so each recomposition shows
                        // whatever state the presenter last produced.
                        String currentPassword = state.currentPassword;
                        boolean isSameAsCurrent = state.isSameAsCurrent;
                        boolean isNewPasswordTooShort = state.isNewPasswordTooShort;
                        boolean isWorking = state.isWorking;
                        String currentLabel = StringResources_androidKt.stringResource(
                                R.string.teamchat_change_password_current, composer, 0);
                        ImageVector lockIcon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_lock, composer, 6);
                        // All three fields get this value, so they are all disabled while
                        // state.isWorking is true.
                        boolean enabled = !isWorking;
                        boolean changedCurrent = composer.changedInstance(state);
                        Object onCurrentChange = composer.rememberedValue();
                        if (changedCurrent || onCurrentChange == empty) {
                            // The second Lambda5 argument picks the event, and 0 sends
                            // SetCurrentPassword.
                            onCurrentChange = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5(state, 0);
                            composer.updateRememberedValue(onCurrentChange);
                        }
                        TeamChatChangePasswordViewKt.PasswordField_IrUBNF0(currentPassword, currentLabel, lockIcon, enabled, 6,
                                (Function1) onCurrentChange, null, false, null, composer, 24576, 448);
                        Modifier companion = Modifier.Companion;
                        SpacerKt.Spacer(LoweredForwards.height(companion, 20.0F), composer, 0);
                        String newPassword = state.newPassword;
                        String newLabel = StringResources_androidKt.stringResource(R.string.teamchat_change_password_new,
                                composer, 0);
                        ImageVector newIcon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_key_solid, composer, 6);
                        // Stays null unless isConfirmationDifferent is true, and null leaves no
                        // error text under the confirmation field.
                        String confirmationError = null;
                        String newPasswordError;
                        // The too-short case is checked first, so a new password that is both too
                        // short and equal to the current one shows only the too-short message.
                        if (isNewPasswordTooShort) {
                            // Each branch opens a group with its own key, so switching between
                            // messages keeps the composer's slot table aligned.
                            composer.startReplaceGroup(-1843440901);
                            // The 10 is the format argument inserted into the too-short message.
                            newPasswordError = StringResources_androidKt.stringResource(
                                    R.string.teamchat_change_password_error_too_short, new Object[]{Integer.valueOf(10)},
                                    composer, 0);
                            composer.endReplaceGroup();
                        } else if (isSameAsCurrent) {
                            composer.startReplaceGroup(-1843434289);
                            newPasswordError = StringResources_androidKt.stringResource(R.string.teamchat_change_password_error_same, composer, 0);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-1311805526);
                            composer.endReplaceGroup();
                            newPasswordError = null;
                        }
                        // Marks the field invalid in either error case, which matches the message
                        // chosen above.
                        boolean newPasswordInvalid = isNewPasswordTooShort || isSameAsCurrent;
                        boolean changedNew = composer.changedInstance(state);
                        Object onNewChange = composer.rememberedValue();
                        if (changedNew || onNewChange == empty) {
                            // Index 1 sends SetNewPassword, and this callback is remembered in its
                            // own slot, separate from the current-password callback.
                            onNewChange = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5(state, 1);
                            composer.updateRememberedValue(onNewChange);
                        }
                        TeamChatChangePasswordViewKt.PasswordField_IrUBNF0(newPassword, newLabel, newIcon, enabled, 6, (Function1) onNewChange,
                                newPasswordError, newPasswordInvalid, null, composer, 24576, 256);
                        TeamChatPasswordStrength.Result newPasswordStrength = state.newPasswordStrength;
                        // The meter and its 8.0-height spacer appear only once a strength result
                        // exists; the empty group keeps the slot structure stable while there is
                        // none.
                        if (newPasswordStrength == null) {
                            composer.startReplaceGroup(-1311497665);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-1311497664);
                            SpacerKt.Spacer(LoweredForwards.height(companion, 8.0F), composer, 0);
                            TeamChatChangePasswordViewKt.ChangePasswordMeter(newPasswordStrength, composer, 0);
                            composer.endReplaceGroup();
                        }
                        SpacerKt.Spacer(LoweredForwards.height(companion, 20.0F), composer, 0);
                        String confirmation = state.confirmation;
                        String confirmLabel = StringResources_androidKt.stringResource(
                                R.string.teamchat_change_password_confirm, composer, 0);
                        ImageVector confirmIcon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_key_solid, composer, 6);
                        // Error text appears only when the confirmation differs;
                        // isConfirmationDifferent is read again below to mark the field invalid.
                        if (state.isConfirmationDifferent) {
                            composer.startReplaceGroup(-1843406092);
                            confirmationError = StringResources_androidKt.stringResource(R.string.teamchat_change_password_error_different, composer, 0);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-1310945462);
                            composer.endReplaceGroup();
                        }
                        boolean isConfirmationDifferent = state.isConfirmationDifferent;
                        boolean changedConfirmation = composer.changedInstance(state);
                        Object onConfirmationChange = composer.rememberedValue();
                        if (changedConfirmation || onConfirmationChange == empty) {
                            // Any index other than 0 or 1, here 2, sends SetConfirmation.
                            onConfirmationChange = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5(state, 2);
                            composer.updateRememberedValue(onConfirmationChange);
                        }
                        Function1 onConfirmationChangeFunction = (Function1) onConfirmationChange;
                        boolean changedSubmit = composer.changedInstance(focusOwner) | composer.changedInstance(state);
                        Object onSubmit = composer.rememberedValue();
                        if (changedSubmit || onSubmit == empty) {
                            // classId 1 gives the guarded submit: focus is always cleared, but
                            // Submit is sent only if canSubmit is true.
                            onSubmit = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda4(1, focusOwner, state);
                            composer.updateRememberedValue(onSubmit);
                        }
                        // Only the confirmation field receives a submit callback; the current and
                        // new fields pass null in that position.
                        TeamChatChangePasswordViewKt.PasswordField_IrUBNF0(confirmation, confirmLabel, confirmIcon, enabled, 7,
                                onConfirmationChangeFunction, confirmationError, isConfirmationDifferent,
                                (Function0) onSubmit, composer, 24576, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }
}
