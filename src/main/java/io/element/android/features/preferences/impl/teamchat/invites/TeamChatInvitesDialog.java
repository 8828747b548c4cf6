package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Common marker type for the dialog values; it declares no members.
 */
public interface TeamChatInvitesDialog {
}
