package io.element.android.features.ftue.impl.teamchat;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.focus.FocusOwner;
import androidx.compose.ui.focus.FocusOwnerImpl;
import androidx.compose.ui.input.key.Key$$ExternalSyntheticOutline0;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_translate.zzei;
import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatTone;
import io.element.android.libraries.teamchat.TeamChatPasswordStrength$Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

/**
 * Compose content lambda for the account setup column. classId picks what it draws: 0 draws the
 * save button, any other value draws the password fields. Both branches read every value from the
 * captured state, so one instance always reflects a single state snapshot.
 */
public final class TeamChatAccountSetupColumnContent implements Function3 {
    // 0: save button, otherwise: the password fields
    public final int classId;
    public final TeamChatAccountSetupState state;
    public final FocusOwner focusOwner;

    public TeamChatAccountSetupColumnContent(int classId, FocusOwner focusOwner, TeamChatAccountSetupState state) {
        this.classId = classId;
        this.state = state;
        this.focusOwner = focusOwner;
    }

    /**
     * scope is never read. composerObject must be a GapComposer and changedObject an Integer, or
     * the casts throw.
     */
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composerObject, Object changedObject) {
        int kind = this.classId;
        Unit unit = Unit.INSTANCE;
        final FocusOwner focusOwner = this.focusOwner;
        final TeamChatAccountSetupState teamChatAccountSetupState = this.state;
        switch (kind) {
            case 0: {
                GapComposer composer = (GapComposer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // When the composer reports nothing to redo, the whole body is skipped with
                // skipToGroupEnd and no callbacks are rebuilt.
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    String saveLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_setup_save, composer);
                    boolean isWorking = teamChatAccountSetupState.isWorking;
                    boolean canSubmit = teamChatAccountSetupState.canSubmit;
                    // The click callback captures focusOwner and the state, so it is rebuilt when
                    // either instance changes. Keeping an old one would clear focus on, or send
                    // events to, a stale owner or eventSink.
                    boolean changedInstance = composer.changedInstance(focusOwner) | composer.changedInstance(teamChatAccountSetupState);
                    Object rememberedValue = composer.rememberedValue();
                    NeverEqualPolicy neverEqualPolicy = Composer$Companion.Empty;
                    // On first composition the stored slot holds the Empty sentinel, so a callback
                    // is always created and stored once.
                    if (changedInstance || rememberedValue == neverEqualPolicy) {
                        rememberedValue = new Function0() {
                            @Override // kotlin.jvm.functions.Function0
                            public final Object invoke() {
                                // Focus is cleared before Submit is sent, which closes the
                                // keyboard before the form starts working.
                                TeamChatAccountSetupEvent$Submit teamChatAccountSetupEvent$Submit = TeamChatAccountSetupEvent$Submit.INSTANCE;
                                ((FocusOwnerImpl) focusOwner).clearFocus_2(true);
                                teamChatAccountSetupState.eventSink.invoke(teamChatAccountSetupEvent$Submit);
                                return unit;
                            }
                        };
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // canSubmit and isWorking are only passed to the button here. Unlike the
                    // keyboard action on the confirmation field, this callback does not check
                    // canSubmit itself.
                    TeamChatHeroKt.TeamChatPrimaryButton(saveLabel, (Function0) rememberedValue, null, canSubmit, isWorking, false, null, composer, 0, 100);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                GapComposer composer = (GapComposer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    boolean askCurrentPassword = teamChatAccountSetupState.askCurrentPassword;
                    boolean isSameAsCurrent = teamChatAccountSetupState.isSameAsCurrent;
                    boolean isNewPasswordTooShort = teamChatAccountSetupState.isNewPasswordTooShort;
                    boolean isWorking = teamChatAccountSetupState.isWorking;
                    Modifier$Companion modifierCompanion = Modifier$Companion.$$INSTANCE;
                    NeverEqualPolicy neverEqualPolicy = Composer$Companion.Empty;
                    // The current password field appears only when askCurrentPassword is set. Its
                    // value, label and callback are not read otherwise.
                    if (askCurrentPassword) {
                        composer.startReplaceGroup(1733179646);
                        String currentPassword = teamChatAccountSetupState.currentPassword;
                        String currentPasswordLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_setup_current_password, composer);
                        // Every field is disabled while isWorking is true, so input cannot change
                        // during a submit.
                        boolean currentEnabled = !isWorking;
                        // Rebuilt only when the state instance changes, because this callback
                        // captures nothing else.
                        boolean currentChanged = composer.changedInstance(teamChatAccountSetupState);
                        Object currentOnChange = composer.rememberedValue();
                        if (currentChanged || currentOnChange == neverEqualPolicy) {
                            currentOnChange = new Function1() {
                                @Override // kotlin.jvm.functions.Function1
                                public final Object invoke(Object input) {
                                    String value = (String) input;
                                    TeamChatAccountSetupEvent$SetCurrentPassword teamChatAccountSetupEvent$SetCurrentPassword = new TeamChatAccountSetupEvent$SetCurrentPassword(value);
                                    teamChatAccountSetupState.eventSink.invoke(teamChatAccountSetupEvent$SetCurrentPassword);
                                    return unit;
                                }
                            };
                            composer.updateRememberedValue(currentOnChange);
                        }
                        // The first argument is the imeAction, in the same position as in
                        // TeamChatAccountSetupPasswordFieldContent.
                        zzei.PasswordField_B9MLdtY(6, 3072, 224, composer, currentPassword, currentPasswordLabel, null, null, (Function1) currentOnChange, currentEnabled, false);
                        Key$$ExternalSyntheticOutline0.m(modifierCompanion, 16.0f, composer, false);
                    } else {
                        // The hidden case still opens and closes a group, so both branches leave
                        // the same group nesting.
                        composer.startReplaceGroup(1733578461);
                        composer.end(false);
                    }
                    String newPassword = teamChatAccountSetupState.newPassword;
                    String newPasswordLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_setup_new_password, composer);
                    boolean newEnabled = !isWorking;
                    String newPasswordError;
                    // Too-short takes precedence over same-as-current. When both are true, only
                    // the too-short message is shown.
                    if (isNewPasswordTooShort) {
                        newPasswordError = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, -775352452, R.string.teamchat_setup_error_too_short, composer, false);
                    } else if (!isSameAsCurrent) {
                        composer.startReplaceGroup(1734055736);
                        composer.end(false);
                        newPasswordError = null;
                    } else {
                        newPasswordError = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, -775349344, R.string.teamchat_setup_error_same_password, composer, false);
                    }
                    boolean newChanged = composer.changedInstance(teamChatAccountSetupState);
                    Object newOnChange = composer.rememberedValue();
                    if (newChanged || newOnChange == neverEqualPolicy) {
                        newOnChange = new Function1() {
                            @Override // kotlin.jvm.functions.Function1
                            public final Object invoke(Object input) {
                                String value = (String) input;
                                TeamChatAccountSetupEvent$SetNewPassword teamChatAccountSetupEvent$SetNewPassword = new TeamChatAccountSetupEvent$SetNewPassword(value);
                                teamChatAccountSetupState.eventSink.invoke(teamChatAccountSetupEvent$SetNewPassword);
                                return unit;
                            }
                        };
                        composer.updateRememberedValue(newOnChange);
                    }
                    // The field is flagged as an error whenever either rule fails, which matches
                    // the message chosen above.
                    zzei.PasswordField_B9MLdtY(6, 3072, 128, composer, newPassword, newPasswordLabel, newPasswordError, null, (Function1) newOnChange, newEnabled, isNewPasswordTooShort || isSameAsCurrent);
                    TeamChatPasswordStrength$Result newPasswordStrength = teamChatAccountSetupState.newPasswordStrength;
                    // The strength meter appears only once a strength result exists. A null result
                    // leaves an empty group.
                    if (newPasswordStrength == null) {
                        composer.startReplaceGroup(1734361582);
                        composer.end(false);
                    } else {
                        JsonReader$Token$EnumUnboxingLocalUtility.m_2(8.0f, 1734361583, composer, composer, modifierCompanion);
                        zzei.SetupPasswordMeter(newPasswordStrength, composer, 0);
                        composer.end(false);
                    }
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifierCompanion, 16.0f));
                    String confirmation = teamChatAccountSetupState.confirmation;
                    String confirmationLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_setup_confirm_password, composer);
                    String confirmationError = null;
                    // The confirmation message depends only on isConfirmationDifferent. A null
                    // error means no message.
                    if (teamChatAccountSetupState.isConfirmationDifferent) {
                        confirmationError = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, -775322980, R.string.teamchat_setup_error_different, composer, false);
                    } else {
                        composer.startReplaceGroup(1734850328);
                        composer.end(false);
                    }
                    boolean confirmationEnabled = !isWorking;
                    boolean isConfirmationDifferent = teamChatAccountSetupState.isConfirmationDifferent;
                    boolean confirmationChanged = composer.changedInstance(teamChatAccountSetupState);
                    Object confirmationOnChange = composer.rememberedValue();
                    if (confirmationChanged || confirmationOnChange == neverEqualPolicy) {
                        confirmationOnChange = new Function1() {
                            @Override // kotlin.jvm.functions.Function1
                            public final Object invoke(Object input) {
                                String value = (String) input;
                                TeamChatAccountSetupEvent$SetConfirmation teamChatAccountSetupEvent$SetConfirmation = new TeamChatAccountSetupEvent$SetConfirmation(value);
                                teamChatAccountSetupState.eventSink.invoke(teamChatAccountSetupEvent$SetConfirmation);
                                return unit;
                            }
                        };
                        composer.updateRememberedValue(confirmationOnChange);
                    }
                    Function1 function1 = (Function1) confirmationOnChange;
                    // The keyboard action also clears focus, so it is rebuilt when either
                    // focusOwner or the state instance changes.
                    boolean doneChanged = composer.changedInstance(focusOwner) | composer.changedInstance(teamChatAccountSetupState);
                    Object onDone = composer.rememberedValue();
                    if (doneChanged || onDone == neverEqualPolicy) {
                        onDone = new Function0() {
                            @Override // kotlin.jvm.functions.Function0
                            public final Object invoke() {
                                TeamChatAccountSetupEvent$Submit teamChatAccountSetupEvent$Submit = TeamChatAccountSetupEvent$Submit.INSTANCE;
                                ((FocusOwnerImpl) focusOwner).clearFocus_2(true);
                                // The keyboard action can fire even when the form is incomplete,
                                // so Submit is sent only if canSubmit. Focus is cleared either
                                // way.
                                if (teamChatAccountSetupState.canSubmit) {
                                    teamChatAccountSetupState.eventSink.invoke(teamChatAccountSetupEvent$Submit);
                                }
                                return unit;
                            }
                        };
                        composer.updateRememberedValue(onDone);
                    }
                    // Only the confirmation field gets a keyboard action callback. The other
                    // fields pass null for it.
                    zzei.PasswordField_B9MLdtY(7, 3072, 0, composer, confirmation, confirmationLabel, confirmationError, (Function0) onDone, function1, confirmationEnabled, isConfirmationDifferent);
                    // The warning card appears only when historyWillBeLost. Otherwise an empty
                    // group keeps the structure balanced.
                    if (teamChatAccountSetupState.historyWillBeLost) {
                        JsonReader$Token$EnumUnboxingLocalUtility.m_2(20.0f, 1735240898, composer, composer, modifierCompanion);
                        String historyTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_setup_history_title, composer);
                        TeamChatHeroKt.TeamChatInfoCard(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_setup_history_lost, composer), null, historyTitle, CharsKt.vectorResource(R.drawable.ic_compound_history, 6, composer), TeamChatTone.Warning, null, null, composer, 24576, 98);
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(1735574365);
                        composer.end(false);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
