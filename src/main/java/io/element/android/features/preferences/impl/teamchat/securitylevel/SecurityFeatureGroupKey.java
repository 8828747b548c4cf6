/*
 * Fixed set of feature groups, each carrying the string resource id of its title in title;
 * declaration order is the enum's ordinal order.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

import app.teamchat.android.R;

public enum SecurityFeatureGroupKey {
    SCREEN(R.string.teamchat_security_level_group_screen),
    MEDIA(R.string.teamchat_security_level_group_media),
    NOTIFICATIONS(R.string.teamchat_security_level_group_notifications),
    LOCK(R.string.teamchat_security_level_group_lock),
    OTHER(R.string.teamchat_security_level_group_other);

    public final int title;

    SecurityFeatureGroupKey(int title) {
        this.title = title;
    }
}
