package io.element.android.features.preferences.impl.teamchat;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.focus.FocusOwner;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_translate.zzqx;
import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.teamchat.TeamChatPasswordStrength$Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

/**
 * Composable content block: mode 0 draws the submit button, any other mode draws the three
 * password fields.
 */
public final class TeamChatChangePasswordViewKt$$ExternalSyntheticLambda0 implements Function3 {
    // 0: submit button, otherwise: the password fields
    public final int classId;
    public final TeamChatChangePasswordState state;
    public final FocusOwner focusOwner;

    public TeamChatChangePasswordViewKt$$ExternalSyntheticLambda0(int classId, FocusOwner focusOwner,
            TeamChatChangePasswordState state) {
        this.classId = classId;
        this.state = state;
        this.focusOwner = focusOwner;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        NeverEqualPolicy empty = Composer$Companion.Empty;
        switch (classId) {
            case 0:
                {
                    GapComposer composer = (GapComposer) composerArg;
                    int changedFlags = (Integer) changedArg;
                    // Runs the body unless nothing changed and skipping is allowed; otherwise the
                    // group is skipped whole.
                    if (composer.shouldExecute(changedFlags & 1, (changedFlags & 17) != 16)) {
                        String label = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_settings_change_password,
                                composer);
                        boolean isWorking = state.isWorking;
                        boolean canSubmit = state.canSubmit;
                        // The click handler captures both the focus owner and the state, so it is
                        // recreated if either instance changes.
                        boolean changed = composer.changedInstance(focusOwner) | composer.changedInstance(state);
                        Object onClick = composer.rememberedValue();
                        if (changed || onClick == empty) {
                            onClick = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda4(0, focusOwner, state);
                            composer.updateRememberedValue(onClick);
                        }
                        // The button is enabled only when the state allows submitting, and shows
                        // progress while working.
                        TeamChatHeroKt.TeamChatPrimaryButton(label, (Function0) onClick, null, canSubmit, isWorking, false,
                                null, composer, 0, 100);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            default:
                {
                    GapComposer composer = (GapComposer) composerArg;
                    int changedFlags = (Integer) changedArg;
                    if (composer.shouldExecute(changedFlags & 1, (changedFlags & 17) != 16)) {
                        String currentPassword = state.currentPassword;
                        boolean isSameAsCurrent = state.isSameAsCurrent;
                        boolean isNewPasswordTooShort = state.isNewPasswordTooShort;
                        boolean isWorking = state.isWorking;
                        String currentLabel = SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.teamchat_change_password_current, composer);
                        ImageVector lockIcon = CharsKt.vectorResource(R.drawable.ic_compound_lock, 6, composer);
                        // All fields are locked while a request is in progress.
                        boolean enabled = !isWorking;
                        boolean changedCurrent = composer.changedInstance(state);
                        Object onCurrentChange = composer.rememberedValue();
                        if (changedCurrent || onCurrentChange == empty) {
                            onCurrentChange = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5(state, 0);
                            composer.updateRememberedValue(onCurrentChange);
                        }
                        zzqx.PasswordField_IrUBNF0(currentPassword, currentLabel, lockIcon, enabled, 6,
                                (Function1) onCurrentChange, null, false, null, composer, 24576, 448);
                        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
                        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 20.0F));
                        String newPassword = state.newPassword;
                        String newLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_change_password_new,
                                composer);
                        ImageVector newIcon = CharsKt.vectorResource(R.drawable.ic_compound_key_solid, 6, composer);
                        String confirmationError = null;
                        String newPasswordError;
                        // Too-short takes priority over same-as-current, so only one error shows
                        // at a time; the message is formatted with a minimum of 10.
                        if (isNewPasswordTooShort) {
                            composer.startReplaceGroup(-1843440901);
                            newPasswordError = SequencesKt__SequenceBuilderKt.stringResource(
                                    R.string.teamchat_change_password_error_too_short, new Object[]{Integer.valueOf(10)},
                                    composer);
                            composer.end(false);
                        } else if (isSameAsCurrent) {
                            newPasswordError = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, -1843434289,
                                    R.string.teamchat_change_password_error_same, composer, false);
                        } else {
                            // Empty replace group keeps the composition group structure aligned
                            // across branches when there is no error.
                            composer.startReplaceGroup(-1311805526);
                            composer.end(false);
                            newPasswordError = null;
                        }
                        // The field is flagged invalid whenever either error applies, matching the
                        // message shown.
                        boolean newPasswordInvalid = isNewPasswordTooShort || isSameAsCurrent;
                        boolean changedNew = composer.changedInstance(state);
                        Object onNewChange = composer.rememberedValue();
                        if (changedNew || onNewChange == empty) {
                            onNewChange = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5(state, 1);
                            composer.updateRememberedValue(onNewChange);
                        }
                        zzqx.PasswordField_IrUBNF0(newPassword, newLabel, newIcon, enabled, 6, (Function1) onNewChange,
                                newPasswordError, newPasswordInvalid, null, composer, 24576, 256);
                        TeamChatPasswordStrength$Result newPasswordStrength = state.newPasswordStrength;
                        // The strength meter appears only when a strength result exists, with 8
                        // units of spacing before it.
                        if (newPasswordStrength == null) {
                            composer.startReplaceGroup(-1311497665);
                            composer.end(false);
                        } else {
                            JsonReader$Token$EnumUnboxingLocalUtility.m_2(8.0F, -1311497664, composer, composer,
                                    companion);
                            zzqx.ChangePasswordMeter(newPasswordStrength, composer, 0);
                            composer.end(false);
                        }
                        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 20.0F));
                        String confirmation = state.confirmation;
                        String confirmLabel = SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.teamchat_change_password_confirm, composer);
                        ImageVector confirmIcon = CharsKt.vectorResource(R.drawable.ic_compound_key_solid, 6, composer);
                        if (state.isConfirmationDifferent) {
                            confirmationError = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, -1843406092,
                                    R.string.teamchat_change_password_error_different, composer, false);
                        } else {
                            // Empty group keeps group layout stable when the confirmation matches.
                            composer.startReplaceGroup(-1310945462);
                            composer.end(false);
                        }
                        boolean isConfirmationDifferent = state.isConfirmationDifferent;
                        boolean changedConfirmation = composer.changedInstance(state);
                        Object onConfirmationChange = composer.rememberedValue();
                        if (changedConfirmation || onConfirmationChange == empty) {
                            onConfirmationChange = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5(state, 2);
                            composer.updateRememberedValue(onConfirmationChange);
                        }
                        Function1 onConfirmationChangeFunction = (Function1) onConfirmationChange;
                        boolean changedSubmit = composer.changedInstance(focusOwner) | composer.changedInstance(state);
                        Object onSubmit = composer.rememberedValue();
                        // The confirmation field's keyboard action submits through the guarded
                        // handler, which checks canSubmit.
                        if (changedSubmit || onSubmit == empty) {
                            onSubmit = new TeamChatChangePasswordViewKt$$ExternalSyntheticLambda4(1, focusOwner, state);
                            composer.updateRememberedValue(onSubmit);
                        }
                        // Uses action mode 7 rather than 6 as on the other fields, and is the only
                        // field given a submit callback.
                        zzqx.PasswordField_IrUBNF0(confirmation, confirmLabel, confirmIcon, enabled, 7,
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
