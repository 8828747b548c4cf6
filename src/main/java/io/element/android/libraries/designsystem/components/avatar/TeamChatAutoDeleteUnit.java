/*
 * Units a lifetime can be shown in, each carrying a string resource for a short label and a
 * plurals resource for a counted duration.
 */
package io.element.android.libraries.designsystem.components.avatar;

import app.teamchat.android.R;

public enum TeamChatAutoDeleteUnit {
    MINUTES(R.string.teamchat_auto_delete_short_minutes, R.plurals.teamchat_auto_delete_minutes),
    HOURS(R.string.teamchat_auto_delete_short_hours, R.plurals.teamchat_auto_delete_hours),
    DAYS(R.string.teamchat_auto_delete_short_days, R.plurals.teamchat_auto_delete_days),
    WEEKS(R.string.teamchat_auto_delete_short_weeks, R.plurals.teamchat_auto_delete_weeks),
    MONTHS(R.string.teamchat_auto_delete_short_months, R.plurals.teamchat_auto_delete_months),
    YEARS(R.string.teamchat_auto_delete_short_years, R.plurals.teamchat_auto_delete_years);

    public final int durationRes;
    public final int shortLabelRes;

    /**
     * The short label comes first and the plurals second, the reverse of the field declarations.
     * New entries must follow this constructor's order.
     */
    private TeamChatAutoDeleteUnit(int shortLabelRes, int durationRes) {
        this.shortLabelRes = shortLabelRes;
        this.durationRes = durationRes;
    }
}
