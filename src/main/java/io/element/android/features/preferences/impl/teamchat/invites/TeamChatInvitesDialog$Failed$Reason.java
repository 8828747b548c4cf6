package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Reasons a Failed dialog can carry, compared by identity there.
 */
public enum TeamChatInvitesDialog$Failed$Reason {
    PerDayLimit, MaxActive, Create, Revoke
}
