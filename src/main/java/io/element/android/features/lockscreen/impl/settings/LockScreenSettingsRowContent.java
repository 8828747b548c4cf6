/*
 * Composable content for three lock screen settings rows chosen by classId: 0 a keypad-shuffle
 * switch, 1 the session timeout dropdown, and any other value a clear-media-on-leave switch. Each
 * branch reads the current values from the captured state, remembers a change handler keyed on
 * that state instance, and passes the handler to the shared row component. The component reports
 * changes back through the handler to the state's event sink. The two switch branches return early
 * when the composer lets them skip.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;
import io.element.android.libraries.teamchat.TeamChatSessionTimeoutOption;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.ImmutableList;

public final class LockScreenSettingsRowContent implements Function2 {
    public final int classId;
    public final LockScreenSettingsState state;

    public LockScreenSettingsRowContent(LockScreenSettingsState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        int changed;
        switch (this.classId) {
            case 0: {
                Composer composer = (Composer) composerValue;
                changed = ((Integer) changedValue).intValue();
                // The early return leaves the row as last drawn when the low two change bits read
                // 2 and skipping is allowed.
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                String title = StringResources_androidKt.stringResource(R.string.teamchat_lock_shuffle_title, composer, 0);
                ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_dial_pad, composer, 6);
                LockScreenSettingsState settingsState = this.state;
                // The switch shows the stored value; taps go through handler 3, which sends
                // SetShuffleKeypad with the new Boolean.
                boolean shuffleKeypad = settingsState.shuffleKeypad;
                boolean stateChanged = composer.changedInstance(settingsState);
                Object onCheckedChange = composer.rememberedValue();
                if (stateChanged || onCheckedChange == Composer.Companion.getEmpty()) {
                    onCheckedChange = new LockScreenSettingsChangeHandler(settingsState, 3);
                    composer.updateRememberedValue(onCheckedChange);
                }
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(title, null, null, icon, TeamChatTileColor.Green, null, new TeamChatRowTrailing.Switch(shuffleKeypad, (Function1) onCheckedChange), false, false, null, null, composer, 24576, 0, 1958);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerValue;
                changed = ((Integer) changedValue).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    LockScreenSettingsState settingsState = this.state;
                    // Only the options this state offers, which can be fewer than all enum
                    // entries.
                    Iterable timeoutOptions = settingsState.sessionTimeoutOptions;
                    TeamChatSessionTimeoutOption defaultTimeout = settingsState.sessionTimeoutDefault;
                    // The non-short-circuit | makes both changed calls run every time; each
                    // records its argument in the composer, and skipping the second would misalign
                    // the values read on the next pass.
                    boolean optionsChanged = composer.changed(timeoutOptions) | composer.changed(defaultTimeout.ordinal());
                    Object rememberedOptions = composer.rememberedValue();
                    if (optionsChanged || rememberedOptions == Composer.Companion.getEmpty()) {
                        ArrayList dropdownOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(timeoutOptions, 10));
                        for (Object item : timeoutOptions) {
                            TeamChatSessionTimeoutOption option = (TeamChatSessionTimeoutOption) item;
                            // Each entry records whether it is the default, compared by identity
                            // against the default enum constant.
                            dropdownOptions.add(new SessionTimeoutDropdownOption(option, option == defaultTimeout));
                        }
                        rememberedOptions = ExtensionsKt.toImmutableList(dropdownOptions);
                        composer.updateRememberedValue(rememberedOptions);
                    }
                    ImmutableList optionList = (ImmutableList) rememberedOptions;
                    String title = StringResources_androidKt.stringResource(R.string.teamchat_session_timeout_title, composer, 0);
                    String subtitle = StringResources_androidKt.stringResource(R.string.teamchat_session_timeout_limited_safest, composer, 0);
                    // The hint only shows when some timeout options are unavailable.
                    if (((AbstractCollection) timeoutOptions).getSize() >= TeamChatSessionTimeoutOption.$ENTRIES.size()) {
                        subtitle = null;
                    }
                    TeamChatSessionTimeoutOption sessionTimeout = settingsState.sessionTimeout;
                    // Built the same way as the list entries, default flag included.
                    SessionTimeoutDropdownOption selectedOption = new SessionTimeoutDropdownOption(sessionTimeout, sessionTimeout == defaultTimeout);
                    ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_leave, composer, 6);
                    boolean stateChanged = composer.changedInstance(settingsState);
                    Object onSelect = composer.rememberedValue();
                    if (stateChanged || onSelect == Composer.Companion.getEmpty()) {
                        // Passing 1 makes the handler send SetSessionTimeout.
                        onSelect = new LockScreenSettingsChangeHandler(settingsState, 1);
                        composer.updateRememberedValue(onSelect);
                    }
                    TeamChatHeroKt.TeamChatDropdownRow(title, selectedOption, optionList, (Function1) onSelect, null, subtitle, icon, null, false, composer, 0, 400);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerValue;
                changed = ((Integer) changedValue).intValue();
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                String title = StringResources_androidKt.stringResource(R.string.teamchat_clear_on_leave_title, composer, 0);
                ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_image, composer, 6);
                LockScreenSettingsState settingsState = this.state;
                // When the organisation forces clearing media on leave, the switch is disabled but
                // still shows the stored value.
                boolean enabled = !settingsState.isClearMediaOnLeaveForced;
                boolean clearMediaOnLeave = settingsState.clearMediaOnLeave;
                boolean stateChanged = composer.changedInstance(settingsState);
                Object onCheckedChange = composer.rememberedValue();
                if (stateChanged || onCheckedChange == Composer.Companion.getEmpty()) {
                    // Passing 4 makes the handler send SetClearMediaOnLeave.
                    onCheckedChange = new LockScreenSettingsChangeHandler(settingsState, 4);
                    composer.updateRememberedValue(onCheckedChange);
                }
                // Unlike the shuffle row, no tile colour is passed here.
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(title, null, null, icon, null, null, new TeamChatRowTrailing.Switch(clearMediaOnLeave, (Function1) onCheckedChange), false, enabled, null, null, composer, 0, 0, 1718);
                return Unit.INSTANCE;
            }
        }
    }
}
