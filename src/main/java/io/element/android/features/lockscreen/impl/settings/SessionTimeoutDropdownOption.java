/*
 * Wraps a session-timeout option with a flag marking it as the default choice, so a dropdown can
 * show its day count as localized plural text. The flag only picks which plural resource is used;
 * in both cases the count and its format argument are the option's days. Equality and hash cover
 * both fields.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.components.preferences.DropdownOption;
import io.element.android.libraries.teamchat.TeamChatSessionTimeoutOption;


public final class SessionTimeoutDropdownOption implements DropdownOption {
    public final boolean isDefault;
    public final TeamChatSessionTimeoutOption option;

    public SessionTimeoutDropdownOption(TeamChatSessionTimeoutOption option, boolean isDefault) {
        this.option = option;
        this.isDefault = isDefault;
    }

    @Override
    public final String getText(Composer composer, int changed) {
        String pluralStringResource;
        composer.startReplaceGroup(243967746);
        // Each branch opens its own inner group because the two branches call different resources,
        // and the outer group closes after either one.
        if (this.isDefault) {
            composer.startReplaceGroup(958500772);
            // For an option with 30 days, this selects the plural form for 30 and puts 30 into the
            // default-labelled text.
            Object[] objArr = {this.option.days};
            pluralStringResource = StringResources_androidKt.pluralStringResource(R.plurals.teamchat_session_timeout_days_default, this.option.days, objArr, composer, 0);
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(958690771);
            Object[] objArr2 = {this.option.days};
            // The non-default text reuses the auto-wipe day plural, the same resource
            // AutoWipeDropdownOption uses for its later positions.
            pluralStringResource = StringResources_androidKt.pluralStringResource(R.plurals.teamchat_autowipe_days, this.option.days, objArr2, composer, 0);
            composer.endReplaceGroup();
        }
        composer.endReplaceGroup();
        return pluralStringResource;
    }

    @Override
    public final String toString() {
        return "SessionTimeoutDropdownOption(option=" + this.option + ", isDefault=" + this.isDefault + ")";
    }

    @Override
    public final int hashCode() {
        // Combines as 31 times the option hash plus the flag hash; since the flag hashes are 1231
        // and 1237, the same option with and without the default flag always hashes differently,
        // matching equals.
        return (this.option.hashCode() * 31) + Boolean.hashCode(this.isDefault);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SessionTimeoutDropdownOption)) {
            return false;
        }
        SessionTimeoutDropdownOption sessionTimeoutDropdownOption = (SessionTimeoutDropdownOption) other;
        return this.option == sessionTimeoutDropdownOption.option && this.isDefault == sessionTimeoutDropdownOption.isDefault;
    }
}
