/*
 * Enumerates three states a welcome mark can take: Free, Sent and BusyElsewhere.
 */
package io.element.android.features.preferences.impl.teamchat.admin.welcome;

public enum TeamChatWelcomeMarks$State {
    Free,
    Sent,
    BusyElsewhere,
}
