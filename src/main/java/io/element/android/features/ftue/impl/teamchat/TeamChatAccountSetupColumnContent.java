/*
 * Renders one of two parts of the account setup screen from a single TeamChatAccountSetupState,
 * chosen by classId: the save button, or the column of password fields with their errors, strength
 * meter and history warning. Each user action becomes an event sent through state.eventSink. Text
 * edits send SetCurrentPassword, SetNewPassword or SetConfirmation, and both submit paths
 * force-clear focus through the FocusManager before sending Submit. Each callback is built once,
 * stored in the composer's remembered slots, and rebuilt only when the state or focus manager
 * instance changes. Optional pieces sit in replace groups so the slot layout stays in step
 * whichever branch runs.
 */
package io.element.android.features.ftue.impl.teamchat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatTone;
import io.element.android.libraries.teamchat.TeamChatPasswordStrength;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Called as a three-argument composable body: only the second argument, which must be a
 * GapComposer, and the third, a boxed Integer of changed flags, are read, and either cast throws
 * ClassCastException on another type.
 */
public final class TeamChatAccountSetupColumnContent implements Function3 {
    // 0: save button, otherwise: the password fields
    public final int classId;
    /**
     * Callbacks capture this same instance and read its fields, such as eventSink and canSubmit,
     * at the moment they fire.
     */
    public final TeamChatAccountSetupState state;
    /**
     * Used only to force-clear focus with clearFocus(true) just before a Submit event is sent.
     */
    public final FocusManager focusOwner;

    public TeamChatAccountSetupColumnContent(int classId, FocusManager focusOwner, TeamChatAccountSetupState state) {
        this.classId = classId;
        this.state = state;
        this.focusOwner = focusOwner;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composerObject, Object changedObject) {
        int kind = this.classId;
        Unit unit = Unit.INSTANCE;
        final FocusManager focusOwner = this.focusOwner;
        final TeamChatAccountSetupState teamChatAccountSetupState = this.state;
        switch (kind) {
            case 0: {
                GapComposer composer = (GapComposer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                // When shouldExecute returns false, nothing is emitted and skipToGroupEnd keeps
                // what the previous pass produced; the default case uses the same check.
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    String saveLabel = StringResources_androidKt.stringResource(R.string.teamchat_setup_save, composer, 0);
                    boolean isWorking = teamChatAccountSetupState.isWorking;
                    boolean canSubmit = teamChatAccountSetupState.canSubmit;
                    // Both instances are keys because the Submit lambda captures both, so a stale
                    // lambda would clear an old focus manager or send to an old eventSink. The
                    // non-short-circuit | makes both changedInstance calls run every time, which
                    // keeps the composer's slot reads in the same order on every pass.
                    boolean changedInstance = composer.changedInstance(focusOwner) | composer.changedInstance(teamChatAccountSetupState);
                    Object rememberedValue = composer.rememberedValue();
                    Object neverEqualPolicy = Composer.Companion.getEmpty();
                    // Composer.Companion.getEmpty() is the marker for a slot that has never held a
                    // value, so the first pass always builds and stores the lambda.
                    if (changedInstance || rememberedValue == neverEqualPolicy) {
                        rememberedValue = new Function0() {
                            @Override // kotlin.jvm.functions.Function0
                            public final Object invoke() {
                                TeamChatAccountSetupEvent$Submit teamChatAccountSetupEvent$Submit = TeamChatAccountSetupEvent$Submit.INSTANCE;
                                // Focus is cleared first and Submit is sent without checking
                                // canSubmit in this callback.
                                focusOwner.clearFocus(true);
                                teamChatAccountSetupState.eventSink.invoke(teamChatAccountSetupEvent$Submit);
                                return unit;
                            }
                        };
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // The remembered value comes back as Object, so it is cast to Function0;
                    // canSubmit and isWorking are passed to the button as read above.
                    TeamChatHeroKt.TeamChatPrimaryButton(saveLabel, (Function0) rememberedValue, null, canSubmit, isWorking, false, null, composer, 0, 100);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                GapComposer composer = (GapComposer) composerObject;
                int changed = ((Integer) changedObject).intValue();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    boolean askCurrentPassword = teamChatAccountSetupState.askCurrentPassword;
                    boolean isSameAsCurrent = teamChatAccountSetupState.isSameAsCurrent;
                    boolean isNewPasswordTooShort = teamChatAccountSetupState.isNewPasswordTooShort;
                    boolean isWorking = teamChatAccountSetupState.isWorking;
                                        // Fetched once and used as the empty-slot marker for all
                                        // four remembered callbacks below.
                                        Object neverEqualPolicy = Composer.Companion.getEmpty();
                    // Each branch opens its own replace group with a distinct key, and the else
                    // branch opens an empty one, so toggling askCurrentPassword swaps one group
                    // for another instead of shifting the slots of everything after it.
                    if (askCurrentPassword) {
                        composer.startReplaceGroup(1733179646);
                        String currentPassword = teamChatAccountSetupState.currentPassword;
                        String currentPasswordLabel = StringResources_androidKt.stringResource(R.string.teamchat_setup_current_password, composer, 0);
                        // All three fields are disabled while isWorking is true, so no edit events
                        // can be sent then.
                        boolean currentEnabled = !isWorking;
                        // Keyed only on the state, because this lambda does not touch focusOwner.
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
                        // The current-password field and the 16.0f gap after it are emitted only
                        // when askCurrentPassword is true.
                        TeamChatAccountSetupViewKt.PasswordField_B9MLdtY(currentPassword, currentPasswordLabel, currentEnabled, 6, (Function1) currentOnChange, null, false, null, composer, 3072, 224);
                        TeamChatAccountSetupViewKt.VerticalGap(16.0f, composer, 6);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1733578461);
                        composer.endReplaceGroup();
                    }
                    String newPassword = teamChatAccountSetupState.newPassword;
                    String newPasswordLabel = StringResources_androidKt.stringResource(R.string.teamchat_setup_new_password, composer, 0);
                    boolean newEnabled = !isWorking;
                    String newPasswordError;
                    // Too-short takes precedence over same-as-current: with both flags true, the
                    // message is the too-short one. With neither flag set, the error is null. Each
                    // of the three outcomes opens its own group key.
                    if (isNewPasswordTooShort) {
                        composer.startReplaceGroup(-775352452);
                        newPasswordError = StringResources_androidKt.stringResource(R.string.teamchat_setup_error_too_short, composer, 0);
                        composer.endReplaceGroup();
                    } else if (!isSameAsCurrent) {
                        composer.startReplaceGroup(1734055736);
                        composer.endReplaceGroup();
                        newPasswordError = null;
                    } else {
                        composer.startReplaceGroup(-775349344);
                        newPasswordError = StringResources_androidKt.stringResource(R.string.teamchat_setup_error_same_password, composer, 0);
                        composer.endReplaceGroup();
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
                    // isError is the OR of both flags, so it is true exactly when newPasswordError
                    // above is non-null. For example, not too short but same as current gives the
                    // same-password message and isError true.
                    TeamChatAccountSetupViewKt.PasswordField_B9MLdtY(newPassword, newPasswordLabel, newEnabled, 6, (Function1) newOnChange, newPasswordError, isNewPasswordTooShort || isSameAsCurrent, null, composer, 3072, 128);
                    TeamChatPasswordStrength.Result newPasswordStrength = teamChatAccountSetupState.newPasswordStrength;
                    // A null strength result means no meter: neither the 8.0f gap nor
                    // SetupPasswordMeter is emitted.
                    if (newPasswordStrength == null) {
                        composer.startReplaceGroup(1734361582);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1734361583);
                        TeamChatAccountSetupViewKt.VerticalGap(8.0f, composer, 6);
                        TeamChatAccountSetupViewKt.SetupPasswordMeter(newPasswordStrength, composer, 0);
                        composer.endReplaceGroup();
                    }
                    TeamChatAccountSetupViewKt.VerticalGap(16.0f, composer, 6);
                    String confirmation = teamChatAccountSetupState.confirmation;
                    String confirmationLabel = StringResources_androidKt.stringResource(R.string.teamchat_setup_confirm_password, composer, 0);
                    String confirmationError = null;
                    // isConfirmationDifferent decides the message here and is read again below for
                    // isError, so the message and the error flag agree within one pass.
                    if (teamChatAccountSetupState.isConfirmationDifferent) {
                        composer.startReplaceGroup(-775322980);
                        confirmationError = StringResources_androidKt.stringResource(R.string.teamchat_setup_error_different, composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1734850328);
                        composer.endReplaceGroup();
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
                    // Keyed on both instances for the same reason as the save button's callback,
                    // since this lambda also clears focus and sends Submit.
                    boolean doneChanged = composer.changedInstance(focusOwner) | composer.changedInstance(teamChatAccountSetupState);
                    Object onDone = composer.rememberedValue();
                    if (doneChanged || onDone == neverEqualPolicy) {
                        onDone = new Function0() {
                            @Override // kotlin.jvm.functions.Function0
                            public final Object invoke() {
                                TeamChatAccountSetupEvent$Submit teamChatAccountSetupEvent$Submit = TeamChatAccountSetupEvent$Submit.INSTANCE;
                                focusOwner.clearFocus(true);
                                // Unlike the save button's callback, this one tests canSubmit when
                                // it fires. The confirmation field's IME action therefore always
                                // clears focus but sends Submit only while submission is allowed.
                                if (teamChatAccountSetupState.canSubmit) {
                                    teamChatAccountSetupState.eventSink.invoke(teamChatAccountSetupEvent$Submit);
                                }
                                return unit;
                            }
                        };
                        composer.updateRememberedValue(onDone);
                    }
                    // Only the confirmation field gets an onImeAction callback and the imeAction
                    // value 7 instead of 6; the other two fields pass null for that callback.
                    TeamChatAccountSetupViewKt.PasswordField_B9MLdtY(confirmation, confirmationLabel, confirmationEnabled, 7, function1, confirmationError, isConfirmationDifferent, (Function0) onDone, composer, 3072, 0);
                    // When history will be lost, a 20.0f gap and a Warning-toned info card with
                    // the history icon, a title and a body text follow the fields; otherwise an
                    // empty group keeps the slots aligned.
                    if (teamChatAccountSetupState.historyWillBeLost) {
                        composer.startReplaceGroup(1735240898);
                        TeamChatAccountSetupViewKt.VerticalGap(20.0f, composer, 6);
                        String historyTitle = StringResources_androidKt.stringResource(R.string.teamchat_setup_history_title, composer, 0);
                        TeamChatHeroKt.TeamChatInfoCard(StringResources_androidKt.stringResource(R.string.teamchat_setup_history_lost, composer, 0), null, historyTitle, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_history, composer, 6), TeamChatTone.Warning, null, null, null, null, composer, 24576, 482);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1735574365);
                        composer.endReplaceGroup();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                // Both cases return Unit; the emitted UI is the only effect.
                return unit;
            }
        }
    }
}
