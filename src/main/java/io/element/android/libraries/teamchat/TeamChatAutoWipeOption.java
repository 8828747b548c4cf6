package io.element.android.libraries.teamchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** How many days without an unlock before the app wipes itself; 0 is off. */
public enum TeamChatAutoWipeOption {
    OFF(0),
    SEVEN_DAYS(7),
    FOURTEEN_DAYS(14),
    THIRTY_DAYS(30);

    /** The companion's members (fromDays) are held by TeamChatServerClock. */
    public static final TeamChatServerClock Companion = TeamChatServerClock.INSTANCE$1;
    public static final TeamChatAutoWipeOption DEFAULT = OFF;
    public static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final int days;

    TeamChatAutoWipeOption(int days) {
        this.days = days;
    }
}
