package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Common marker type for the events listed here; it declares no members.
 */
public interface TeamChatInvitesEvent {
}
