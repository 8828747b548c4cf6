package io.element.android.libraries.teamchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** How many days a signed-in session lasts before it asks to sign in again. */
public enum TeamChatSessionTimeoutOption {
    SEVEN_DAYS(7),
    THIRTY_DAYS(30),
    NINETY_DAYS(90);

    /** The companion's members are held by TeamChatServerClock. */
    public static final TeamChatServerClock Companion = TeamChatServerClock.INSTANCE$1;
    public static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final int days;

    TeamChatSessionTimeoutOption(int days) {
        this.days = days;
    }
}
