/*
 * Wraps an auto-wipe option so a settings dropdown can show it. While composing, it turns the
 * option into localized text, and wrappers compare by the wrapped option alone. getText picks the
 * text by the option's position in its enum: the first two positions get fixed strings, and every
 * later position gets a day-count plural.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.components.preferences.DropdownOption;
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption;


public final class AutoWipeDropdownOption implements DropdownOption {
    public final TeamChatAutoWipeOption option;

    public AutoWipeDropdownOption(TeamChatAutoWipeOption option) {
        this.option = option;
    }

    @Override
    public final String getText(Composer composer, int changed) {
        String stringResource;
        // The outer replace group closes at the end after whichever branch ran, and each branch
        // opens and closes its own inner group, so the group calls stay balanced on every path.
        composer.startReplaceGroup(2049955117);
        TeamChatAutoWipeOption teamChatAutoWipeOption = option;
        // Depends on declaration order: moving a constant in the auto-wipe enum changes which text
        // it gets.
        switch (teamChatAutoWipeOption.ordinal()) {
            case 0:
                composer.startReplaceGroup(-1383118880);
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_autowipe_off, composer, 0);
                composer.endReplaceGroup();
                break;
            case 1:
                composer.startReplaceGroup(-1383115763);
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_autowipe_7_days_suggested, composer, 0);
                composer.endReplaceGroup();
                break;
            default:
                composer.startReplaceGroup(-1383113142);
                // For any later position the day count is both the plural quantity and the format
                // argument; for example, 14 days selects the plural form for 14 and puts 14 into
                // the text.
                Object[] objArr = {teamChatAutoWipeOption.days};
                stringResource = StringResources_androidKt.pluralStringResource(R.plurals.teamchat_autowipe_days, teamChatAutoWipeOption.days, objArr, composer, 0);
                composer.endReplaceGroup();
                break;
        }
        composer.endReplaceGroup();
        return stringResource;
    }

    @Override
    public final String toString() {
        return "AutoWipeDropdownOption(option=" + this.option + ")";
    }

    @Override
    public final int hashCode() {
        return this.option.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AutoWipeDropdownOption)) {
            return false;
        }
        AutoWipeDropdownOption autoWipeDropdownOption = (AutoWipeDropdownOption) other;
        // Enum constants are singletons, so == matches equal options, and hashCode above hashes
        // the same option, so the two agree.
        return this.option == autoWipeDropdownOption.option;
    }
}
