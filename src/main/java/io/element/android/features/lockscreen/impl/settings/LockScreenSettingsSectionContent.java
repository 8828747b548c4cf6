package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.features.home.impl.HomeFlowNodeCallback;
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing$Chevron;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing$Switch;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.AbstractList;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.ImmutableList;

/**
 * Content for two settings sections: classId 0 is the PIN section, 1 the panic PIN section.
 */
public final class LockScreenSettingsSectionContent implements Function2 {
    public final int classId;
    public final Function0 callback;
    public final LockScreenSettingsState state;

    /**
     * The constructors differ only in argument order, and that order picks the section: (state,
     * callback) gives 1, (callback, state) gives 0. Swapping the arguments at a call site swaps
     * the section shown.
     */
    public LockScreenSettingsSectionContent(LockScreenSettingsState state, Function0 callback) {
        this.classId = 1;
        this.state = state;
        this.callback = callback;
    }

    public LockScreenSettingsSectionContent(Function0 callback, LockScreenSettingsState state) {
        this.classId = 0;
        this.callback = callback;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (this.classId) {
            case 0: {
                GapComposer composer = (GapComposer) composerValue;
                int changed = ((Integer) changedValue).intValue();
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                String changePinTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_app_lock_settings_change_pin, composer);
                ImageVector changePinIcon = CharsKt.vectorResource(R.drawable.ic_compound_dial_pad, 6, composer);
                TeamChatTileColor tileColor = TeamChatTileColor.Green;
                TeamChatRowTrailing$Chevron chevron = TeamChatRowTrailing$Chevron.INSTANCE;
                // Here callback is the change-PIN click. In section 1 it is handed to the panic
                // switch handler instead.
                Function0 onChangePin = this.callback;
                // 934 marks the defaulted arguments. It is 1958 minus bit 10 (1024), because this
                // row passes the click callback.
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(changePinTitle, null, null, changePinIcon, tileColor, null, chevron, false, false, null, onChangePin, composer, 1597440, 0, 934);
                LockScreenSettingsState settingsState = this.state;
                // Optional rows sit in replace groups with distinct keys in both branches. Showing
                // or hiding a row therefore does not shift the slots remembered by the next row.
                if (settingsState.showRemovePinOption) {
                    composer.startReplaceGroup(1708722845);
                    String removePinTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_app_lock_settings_remove_pin, composer);
                    ImageVector removePinIcon = CharsKt.vectorResource(R.drawable.ic_compound_delete, 6, composer);
                    boolean stateChanged = composer.changedInstance(settingsState);
                    Object onRemovePin = composer.rememberedValue();
                    if (stateChanged || onRemovePin == Composer$Companion.Empty) {
                        onRemovePin = new LockScreenSettingsClickAction(settingsState, 1);
                        composer.updateRememberedValue(onRemovePin);
                    }
                    Function0 onRemovePinAction = (Function0) onRemovePin;
                    // This row has no trailing element and passes true at position 7. So 870 sets
                    // bit 6 and clears bit 7 compared with 934.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(removePinTitle, null, null, removePinIcon, TeamChatTileColor.Red, null, null, true, false, null, onRemovePinAction, composer, 12607488, 0, 870);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1709146646);
                    composer.end(false);
                }
                if (settingsState.showToggleBiometric) {
                    composer.startReplaceGroup(1709208677);
                    String biometricTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_app_lock_settings_enable_biometric_unlock, composer);
                    ImageVector biometricIcon = CharsKt.vectorResource(R.drawable.ic_compound_lock_solid, 6, composer);
                    boolean isBiometricEnabled = settingsState.isBiometricEnabled;
                    boolean stateChanged = composer.changedInstance(settingsState);
                    Object onToggleBiometric = composer.rememberedValue();
                    if (stateChanged || onToggleBiometric == Composer$Companion.Empty) {
                        onToggleBiometric = new LockScreenSettingsChangeHandler(settingsState, 5);
                        composer.updateRememberedValue(onToggleBiometric);
                    }
                    // The biometric row reuses the green tile colour of the change-PIN row.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(biometricTitle, null, null, biometricIcon, tileColor, null, new TeamChatRowTrailing$Switch((Function1) onToggleBiometric, isBiometricEnabled), false, false, null, null, composer, 24576, 0, 1958);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1709778550);
                    composer.end(false);
                }
                return Unit.INSTANCE;
            }
            default: {
                // The flag is read once per invocation, before the skip check. The switch and the
                // nested dropdown both use this single reading.
                boolean isPanicPinEnabled = this.state.isPanicPinEnabled;
                GapComposer composer = (GapComposer) composerValue;
                int changed = ((Integer) changedValue).intValue();
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    String panicTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_lock_panic_title, composer);
                    ImageVector panicIcon = CharsKt.vectorResource(R.drawable.ic_compound_warning, 6, composer);
                    Function0 onPanicToggle = this.callback;
                    // The switch handler captures both the callback and the state, so it is keyed
                    // on both.
                    boolean inputsChanged = composer.changed(onPanicToggle) | composer.changedInstance(this.state);
                    Object onCheckedChange = composer.rememberedValue();
                    if (inputsChanged || onCheckedChange == Composer$Companion.Empty) {
                        onCheckedChange = new HomeFlowNodeCallback(10, onPanicToggle, this.state);
                        composer.updateRememberedValue(onCheckedChange);
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(panicTitle, null, null, panicIcon, null, null, new TeamChatRowTrailing$Switch((Function1) onCheckedChange, isPanicPinEnabled), false, false, null, null, composer, 0, 0, 1974);
                    // Turning the switch off drops the dropdown's group. Its remembered list and
                    // handler are rebuilt when the switch is turned back on.
                    if (isPanicPinEnabled) {
                        composer.startReplaceGroup(552047079);
                        LockScreenSettingsState settingsState = this.state;
                        String outcomeTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_decoy_panic_choice_title, composer);
                        // The selected outcome is wrapped fresh each composition and is not
                        // remembered.
                        PanicPinOutcomeDropdownOption selectedOutcome = new PanicPinOutcomeDropdownOption(settingsState.panicPinOutcome);
                        Object rememberedOutcomes = composer.rememberedValue();
                        // The outcome list has no key. It is built once from all enum entries and
                        // kept while the group lives.
                        if (rememberedOutcomes == Composer$Companion.Empty) {
                            AbstractList outcomes = TeamChatPanicPinOutcome.$ENTRIES;
                            ArrayList dropdownOptions = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(outcomes, 10));
                            for (Object outcome : outcomes) {
                                dropdownOptions.add(new PanicPinOutcomeDropdownOption((TeamChatPanicPinOutcome) outcome));
                            }
                            rememberedOutcomes = ExtensionsKt.toImmutableList(dropdownOptions);
                            composer.updateRememberedValue(rememberedOutcomes);
                        }
                        ImmutableList outcomeList = (ImmutableList) rememberedOutcomes;
                        boolean stateChanged = composer.changedInstance(this.state);
                        Object onSelect = composer.rememberedValue();
                        if (stateChanged || onSelect == Composer$Companion.Empty) {
                            onSelect = new LockScreenSettingsChangeHandler(this.state, 6);
                            composer.updateRememberedValue(onSelect);
                        }
                        TeamChatHeroKt.TeamChatDropdownRow(outcomeTitle, selectedOutcome, outcomeList, (Function1) onSelect, null, null, CharsKt.vectorResource(R.drawable.ic_compound_warning, 6, composer), null, false, composer, 384, 432);
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(552576590);
                        composer.end(false);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
