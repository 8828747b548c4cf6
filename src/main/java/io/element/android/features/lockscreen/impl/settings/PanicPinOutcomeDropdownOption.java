/*
 * Wraps a panic PIN outcome for a settings dropdown. While composing, it maps the outcome's two
 * enum positions to localized choice strings, and wrappers compare by the wrapped outcome alone.
 * getText keeps one replace group around the switch; an outcome at any later position throws
 * instead of producing text.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome;
import io.element.android.libraries.designsystem.components.preferences.DropdownOption;


public final class PanicPinOutcomeDropdownOption implements DropdownOption {
    public final TeamChatPanicPinOutcome outcome;

    public PanicPinOutcomeDropdownOption(TeamChatPanicPinOutcome outcome) {
        this.outcome = outcome;
    }

    @Override
    public final String getText(Composer composer, int changed) {
        String stringResource;
        composer.startReplaceGroup(1549862033);
        TeamChatPanicPinOutcome teamChatPanicPinOutcome = this.outcome;
        // Follows declaration order: position 0 gets the erase text and position 1 the decoy text,
        // so reordering the enum would swap the labels shown.
        switch (teamChatPanicPinOutcome.ordinal()) {
            case 0:
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_decoy_panic_choice_erase, composer, 0);
                break;
            case 1:
                stringResource = StringResources_androidKt.stringResource(R.string.teamchat_decoy_panic_choice_decoy, composer, 0);
                break;
            default:
                // Unknown outcome: fails with the exhaustive-when error
                throw new kotlin.NoWhenBranchMatchedException();
        }
        composer.endReplaceGroup();
        return stringResource;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PanicPinOutcomeDropdownOption)) {
            return false;
        }
        PanicPinOutcomeDropdownOption panicPinOutcomeDropdownOption = (PanicPinOutcomeDropdownOption) other;
        // == is enough for enum constants, and hashCode below uses the same outcome, so equal
        // wrappers always share a hash.
        return this.outcome == panicPinOutcomeDropdownOption.outcome;
    }

    @Override
    public final int hashCode() {
        return this.outcome.hashCode();
    }

    @Override
    public final String toString() {
        return "PanicPinOutcomeDropdownOption(outcome=" + this.outcome + ")";
    }
}
