/*
 * Builds the two organisation-limited dropdown rows of the lock screen settings as composable
 * content: classId 0 draws the inactivity lock delay and any other value the auto wipe period.
 * Each branch filters its option enum down to the choices the organisation limit leaves unchanged
 * and remembers that list keyed on the current organisation settings. It then works out the
 * selected option by applying the same limit to the user's stored value, and wires selection to a
 * remembered change handler that sends the matching event. The organisation settings are read
 * through a Compose State on each pass, so a new settings value rebuilds the list on the next
 * composition.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption;
import io.element.android.libraries.teamchat.TeamChatOrgSettings;
import io.element.android.libraries.teamchat.TeamChatServerClock;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.ImmutableList;

public final class LockScreenSettingsDropdownContent implements Function2 {
    public final int classId;
    public final LockScreenSettingsState state;
    /**
     * Read through getValue at every use, so the composition observes it and each read sees the
     * latest organisation settings.
     */
    public final State orgSettings;

    public LockScreenSettingsDropdownContent(LockScreenSettingsState state, MutableState orgSettings, int classId) {
        this.classId = classId;
        this.state = state;
        this.orgSettings = orgSettings;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerValue, Object changedValue) {
        int changed;
        // Stays null in the auto wipe branch, which builds its own subtitle; in the inactivity
        // branch it becomes the "set by organisation" text only when a maximum lock delay exists.
        String subtitle = null;
        switch (this.classId) {
            case 0: {
                Composer composer = (Composer) composerValue;
                changed = ((Integer) changedValue).intValue();
                // The body is skipped only when the low two bits of changed read 2 and the
                // composer allows skipping; then the previous output is kept as drawn.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The remembered list is reused across passes and rebuilt only when the
                    // organisation settings compare unequal to the last pass or nothing has been
                    // stored yet.
                    boolean settingsChanged = composer.changed((TeamChatOrgSettings) this.orgSettings.getValue());
                    Object rememberedOptions = composer.rememberedValue();
                    if (settingsChanged || rememberedOptions == Composer.Companion.getEmpty()) {
                        // Only offer lock delays that the organisation's limit leaves unchanged.
                        ArrayList allowedOptions = new ArrayList();
                        Iterator iterator = InactivityLockOption.getEntries().iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            InactivityLockOption option = (InactivityLockOption) next;
                            TeamChatOrgSettings settings = (TeamChatOrgSettings) this.orgSettings.getValue();
                            int minutes = option.minutes;
                            if (settings.effectiveAutoLockMinutes(minutes) == minutes) {
                                allowedOptions.add(next);
                            }
                        }
                        // Capacity comes from the filtered list's size; collectionSizeOrDefault
                        // falls back to 10 only for an Iterable that is not a Collection, which an
                        // ArrayList is not.
                        ArrayList dropdownOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(allowedOptions, 10));
                        for (Object option : allowedOptions) {
                            dropdownOptions.add(new InactivityLockDropdownOption((InactivityLockOption) option));
                        }
                        rememberedOptions = ExtensionsKt.toImmutableList(dropdownOptions);
                        composer.updateRememberedValue(rememberedOptions);
                    }
                    ImmutableList optionList = (ImmutableList) rememberedOptions;
                    String title = StringResources_androidKt.stringResource(R.string.teamchat_lock_inactive_title, composer, 0);
                    String setByOrganisation = StringResources_androidKt.stringResource(R.string.teamchat_org_set_by_organisation, composer, 0);
                    // A non-null maximum means the organisation sets an upper bound, so the row
                    // shows the "set by organisation" subtitle.
                    if (((TeamChatOrgSettings) this.orgSettings.getValue()).getMaxAutoLockMinutes() != null) {
                        subtitle = setByOrganisation;
                    }
                    // The displayed selection is the stored delay after the organisation limit is
                    // applied, not the raw stored minutes, and fromMinutes turns that back into an
                    // enum entry.
                    int effectiveMinutes = ((TeamChatOrgSettings) this.orgSettings.getValue()).effectiveAutoLockMinutes(this.state.inactivityLock.minutes);
                    InactivityLockOption.Companion.getClass();
                    InactivityLockDropdownOption selectedOption = new InactivityLockDropdownOption(InactivityLockOption.Companion.fromMinutes(effectiveMinutes));
                    ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_time, composer, 6);
                    LockScreenSettingsState settingsState = this.state;
                    // The handler takes the remembered slot after the options list; the
                    // rememberedValue calls must keep this order, because Compose hands slots back
                    // in the order they were read.
                    boolean stateChanged = composer.changedInstance(settingsState);
                    Object onSelect = composer.rememberedValue();
                    if (stateChanged || onSelect == Composer.Companion.getEmpty()) {
                        // Passing 2 makes the handler send SetInactivityLock with the chosen
                        // option.
                        onSelect = new LockScreenSettingsChangeHandler(settingsState, 2);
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
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    boolean settingsChanged = composer.changed((TeamChatOrgSettings) this.orgSettings.getValue());
                    Object rememberedOptions = composer.rememberedValue();
                    if (settingsChanged || rememberedOptions == Composer.Companion.getEmpty()) {
                        // Only offer wipe periods that the organisation's maximum leaves unchanged.
                        ArrayList allowedOptions = new ArrayList();
                        Iterator iterator = TeamChatAutoWipeOption.$ENTRIES.iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            TeamChatAutoWipeOption option = (TeamChatAutoWipeOption) next;
                            TeamChatOrgSettings settings = (TeamChatOrgSettings) this.orgSettings.getValue();
                            int days = option.days;
                            Integer maxAutoWipeDays = settings.getMaxAutoWipeDays();
                            int effectiveDays;
                            // With a maximum of 30 days, a 7-day option gives 7 and stays, a
                            // 60-day option gives 30 and is dropped, and a 0-day option also gives
                            // 30 and is dropped. So while a maximum is set, no option of zero or
                            // fewer days is offered, and without a maximum every option stays.
                            if (maxAutoWipeDays != null) {
                                effectiveDays = maxAutoWipeDays.intValue();
                                if (days > 0 && days <= effectiveDays) {
                                    effectiveDays = days;
                                }
                            } else {
                                effectiveDays = days;
                            }
                            if (effectiveDays == days) {
                                allowedOptions.add(next);
                            }
                        }
                        ArrayList dropdownOptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(allowedOptions, 10));
                        for (Object option : allowedOptions) {
                            dropdownOptions.add(new AutoWipeDropdownOption((TeamChatAutoWipeOption) option));
                        }
                        rememberedOptions = ExtensionsKt.toImmutableList(dropdownOptions);
                        composer.updateRememberedValue(rememberedOptions);
                    }
                    ImmutableList optionList = (ImmutableList) rememberedOptions;
                    String title = StringResources_androidKt.stringResource(R.string.teamchat_autowipe_title, composer, 0);
                    String setByOrganisation = StringResources_androidKt.stringResource(R.string.teamchat_org_set_by_organisation, composer, 0);
                    // As in the inactivity row, the subtitle appears only when the organisation
                    // sets a maximum.
                    String wipeSubtitle = ((TeamChatOrgSettings) this.orgSettings.getValue()).getMaxAutoWipeDays() != null ? setByOrganisation : null;
                    TeamChatOrgSettings settings = (TeamChatOrgSettings) this.orgSettings.getValue();
                    int days = this.state.autoWipe.days;
                    Integer maxAutoWipeDays = settings.getMaxAutoWipeDays();
                    // Clamp to the organisation's maximum when the period is unset or exceeds it.
                    if (maxAutoWipeDays != null) {
                        int maxDays = maxAutoWipeDays.intValue();
                        // With a maximum of 30, a stored 0 or 45 shows as 30 and a stored 14 stays
                        // 14; with no maximum the stored value passes through, including 0.
                        if (days <= 0 || days > maxDays) {
                            days = maxDays;
                        }
                    }
                    TeamChatAutoWipeOption.Companion.getClass();
                    // fromDays maps the clamped day count back to an option for the selected
                    // value.
                    AutoWipeDropdownOption selectedOption = new AutoWipeDropdownOption(TeamChatServerClock.fromDays(days));
                    ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_delete, composer, 6);
                    LockScreenSettingsState settingsState = this.state;
                    boolean stateChanged = composer.changedInstance(settingsState);
                    Object onSelect = composer.rememberedValue();
                    if (stateChanged || onSelect == Composer.Companion.getEmpty()) {
                        // Passing 0 makes the handler send SetAutoWipe with the chosen option.
                        onSelect = new LockScreenSettingsChangeHandler(settingsState, 0);
                        composer.updateRememberedValue(onSelect);
                    }
                    TeamChatHeroKt.TeamChatDropdownRow(title, selectedOption, optionList, (Function1) onSelect, null, wipeSubtitle, icon, null, false, composer, 0, 400);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
