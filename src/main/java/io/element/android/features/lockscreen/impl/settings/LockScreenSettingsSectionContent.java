/*
 * Composable content for two lock screen settings sections, chosen by which constructor built it.
 * The PIN section has a change-PIN row, an optional remove-PIN row and an optional biometric row.
 * The panic PIN section has an on/off switch and, while it is on, a dropdown of what the panic PIN
 * does. Both read flags from the captured state, remember their handlers against that state
 * instance, and route user actions either to the supplied callback or to events on the state's
 * event sink. Optional rows sit in replace groups with distinct keys per branch, so the composer
 * can tell the two shapes apart.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.ImmutableList;

public final class LockScreenSettingsSectionContent implements Function2 {
    public final int classId;
    public final Function0 callback;
    public final LockScreenSettingsState state;

    /**
     * Taking state first gives classId 1, the panic PIN section, where the callback runs when the
     * switch is turned on.
     */
    public LockScreenSettingsSectionContent(LockScreenSettingsState state, Function0 callback) {
        this.classId = 1;
        this.state = state;
        this.callback = callback;
    }

    /**
     * Taking the callback first gives classId 0, the PIN section, where the callback is the
     * change-PIN click; swapping the argument order at a call site draws the other section.
     */
    public LockScreenSettingsSectionContent(Function0 callback, LockScreenSettingsState state) {
        this.classId = 0;
        this.callback = callback;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (this.classId) {
            case 0: {
                Composer composer = (Composer) composerValue;
                int changed = ((Integer) changedValue).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                String changePinTitle = StringResources_androidKt.stringResource(R.string.screen_app_lock_settings_change_pin, composer, 0);
                ImageVector changePinIcon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_dial_pad, composer, 6);
                TeamChatTileColor tileColor = TeamChatTileColor.Green;
                TeamChatRowTrailing.Chevron chevron = TeamChatRowTrailing.Chevron.INSTANCE;
                Function0 onChangePin = this.callback;
                // The change-PIN row is always shown and uses the callback directly, without
                // remembering it, because the field is final for this instance.
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(changePinTitle, null, null, changePinIcon, tileColor, null, chevron, false, false, null, onChangePin, composer, 1597440, 0, 934);
                LockScreenSettingsState settingsState = this.state;
                // Both branches open and close a group, so the biometric row's slots sit at the
                // same place whichever way this flag goes. The distinct keys make the composer
                // drop the remove-PIN handler when the row disappears.
                if (settingsState.showRemovePinOption) {
                    composer.startReplaceGroup(1708722845);
                    String removePinTitle = StringResources_androidKt.stringResource(R.string.screen_app_lock_settings_remove_pin, composer, 0);
                    ImageVector removePinIcon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_delete, composer, 6);
                    boolean stateChanged = composer.changedInstance(settingsState);
                    Object onRemovePin = composer.rememberedValue();
                    if (stateChanged || onRemovePin == Composer.Companion.getEmpty()) {
                        // Passing 1 sends OnRemovePin; confirming or cancelling the removal
                        // happens through the dialog in LockScreenSettingsView.
                        onRemovePin = new LockScreenSettingsClickAction(settingsState, 1);
                        composer.updateRememberedValue(onRemovePin);
                    }
                    Function0 onRemovePinAction = (Function0) onRemovePin;
                    // Red tile and no trailing control, so the row acts only on click.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(removePinTitle, null, null, removePinIcon, TeamChatTileColor.Red, null, null, true, false, null, onRemovePinAction, composer, 12607488, 0, 870);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1709146646);
                    composer.endReplaceGroup();
                }
                if (settingsState.showToggleBiometric) {
                    composer.startReplaceGroup(1709208677);
                    String biometricTitle = StringResources_androidKt.stringResource(R.string.screen_app_lock_settings_enable_biometric_unlock, composer, 0);
                    ImageVector biometricIcon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_lock_solid, composer, 6);
                    // The switch shows the stored flag, and handler 5 sends the toggle event
                    // without the new value.
                    boolean isBiometricEnabled = settingsState.isBiometricEnabled;
                    boolean stateChanged = composer.changedInstance(settingsState);
                    Object onToggleBiometric = composer.rememberedValue();
                    if (stateChanged || onToggleBiometric == Composer.Companion.getEmpty()) {
                        onToggleBiometric = new LockScreenSettingsChangeHandler(settingsState, 5);
                        composer.updateRememberedValue(onToggleBiometric);
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(biometricTitle, null, null, biometricIcon, tileColor, null, new TeamChatRowTrailing.Switch(isBiometricEnabled, (Function1) onToggleBiometric), false, false, null, null, composer, 24576, 0, 1958);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1709778550);
                    composer.endReplaceGroup();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Read before the skip check and used both for the switch and to decide whether
                // the outcome dropdown shows, so the two agree within one pass.
                boolean isPanicPinEnabled = this.state.isPanicPinEnabled;
                Composer composer = (Composer) composerValue;
                int changed = ((Integer) changedValue).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    String panicTitle = StringResources_androidKt.stringResource(R.string.teamchat_lock_panic_title, composer, 0);
                    ImageVector panicIcon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_warning, composer, 6);
                    Function0 onPanicToggle = this.callback;
                    // The switch lambda captures both the callback and the state, so it is rebuilt
                    // when either changes. The non-short-circuit | runs both changed calls,
                    // keeping the composer's stored values in step.
                    boolean inputsChanged = composer.changed(onPanicToggle) | composer.changedInstance(this.state);
                    Object onCheckedChange = composer.rememberedValue();
                    if (inputsChanged || onCheckedChange == Composer.Companion.getEmpty()) {
                        // Turning the switch on sets up a panic PIN; turning it off removes it.
                        LockScreenSettingsState panicState = this.state;
                        // Turning on sends no event itself and leaves setup to the callback;
                        // turning off goes straight to the event sink.
                        onCheckedChange = (Function1<Boolean, Unit>) checked -> {
                            if (checked) {
                                onPanicToggle.invoke();
                            } else {
                                panicState.eventSink.invoke(LockScreenSettingsEvent$TurnOffPanicPin.INSTANCE);
                            }
                            return Unit.INSTANCE;
                        };
                        composer.updateRememberedValue(onCheckedChange);
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(panicTitle, null, null, panicIcon, null, null, new TeamChatRowTrailing.Switch(isPanicPinEnabled, (Function1) onCheckedChange), false, false, null, null, composer, 0, 0, 1974);
                    // The distinct keys per branch drop the dropdown's remembered list and handler
                    // when the panic PIN is switched off, and rebuild them when it is switched on
                    // again.
                    if (isPanicPinEnabled) {
                        composer.startReplaceGroup(552047079);
                        LockScreenSettingsState settingsState = this.state;
                        String outcomeTitle = StringResources_androidKt.stringResource(R.string.teamchat_decoy_panic_choice_title, composer, 0);
                        // The selected outcome comes fresh from the state each pass, unlike the
                        // remembered list.
                        PanicPinOutcomeDropdownOption selectedOutcome = new PanicPinOutcomeDropdownOption(settingsState.panicPinOutcome);
                        Object rememberedOutcomes = composer.rememberedValue();
                        // Remembered with no key: the list depends only on the enum's entries, so
                        // it is built once while this group stays in the composition.
                        if (rememberedOutcomes == Composer.Companion.getEmpty()) {
                            List outcomes = TeamChatPanicPinOutcome.getEntries();
                            ArrayList dropdownOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(outcomes, 10));
                            for (Object outcome : outcomes) {
                                dropdownOptions.add(new PanicPinOutcomeDropdownOption((TeamChatPanicPinOutcome) outcome));
                            }
                            rememberedOutcomes = ExtensionsKt.toImmutableList(dropdownOptions);
                            composer.updateRememberedValue(rememberedOutcomes);
                        }
                        ImmutableList outcomeList = (ImmutableList) rememberedOutcomes;
                        boolean stateChanged = composer.changedInstance(this.state);
                        Object onSelect = composer.rememberedValue();
                        if (stateChanged || onSelect == Composer.Companion.getEmpty()) {
                            // Passing 6 reaches the handler's default branch, which sends
                            // SetPanicPinOutcome.
                            onSelect = new LockScreenSettingsChangeHandler(this.state, 6);
                            composer.updateRememberedValue(onSelect);
                        }
                        // The icon is fetched inline and matches the switch row's warning icon.
                        TeamChatHeroKt.TeamChatDropdownRow(outcomeTitle, selectedOutcome, outcomeList, (Function1) onSelect, null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_warning, composer, 6), null, false, composer, 384, 432);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(552576590);
                        composer.endReplaceGroup();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
