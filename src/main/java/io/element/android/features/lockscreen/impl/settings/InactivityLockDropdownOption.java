/*
 * Wraps an inactivity-lock option for a settings dropdown. While composing, it maps each of the
 * option's five enum positions to a fixed localized string, and wrappers compare by the wrapped
 * option alone. Unlike the auto-wipe wrapper, no text is computed and no inner replace group is
 * opened, only the single group around the switch.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption;
import io.element.android.libraries.designsystem.components.preferences.DropdownOption;


public final class InactivityLockDropdownOption implements DropdownOption {
    public final InactivityLockOption option;

    public InactivityLockDropdownOption(InactivityLockOption option) {
        this.option = option;
    }

    @Override
    public final String getText(Composer composer, int changed) {
        String stringResource;
        composer.startReplaceGroup(1278416022);
        // The mapping follows enum declaration order, from off through one hour. Reordering the
        // constants would swap labels, and a sixth constant would land in the default branch and
        // throw while the dropdown is drawn.
        switch (this.option.ordinal()) {
            case 0:
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_lock_inactive_off, composer, 0);
                break;
            case 1:
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_lock_inactive_1_minute, composer, 0);
                break;
            case 2:
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_lock_inactive_5_minutes, composer, 0);
                break;
            case 3:
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_lock_inactive_15_minutes, composer, 0);
                break;
            case 4:
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_lock_inactive_1_hour, composer, 0);
                break;
            default:
                // Unknown option: fails with the exhaustive-when error
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // Reached by each of the five branches that assigned a string, which close the outer group
        // before returning it.
        composer.endReplaceGroup();
        return stringResource;
    }

    @Override
    public final String toString() {
        return "InactivityLockDropdownOption(option=" + this.option + ")";
    }

    @Override
    public final int hashCode() {
        // Delegates to the option, so equal wrappers hash alike, matching equals below.
        return this.option.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InactivityLockDropdownOption)) {
            return false;
        }
        InactivityLockDropdownOption inactivityLockDropdownOption = (InactivityLockDropdownOption) other;
        return this.option == inactivityLockDropdownOption.option;
    }
}
