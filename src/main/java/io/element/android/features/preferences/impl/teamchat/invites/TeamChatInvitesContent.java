/*
 * Common marker type for the content state singletons; it declares no members.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public interface TeamChatInvitesContent {
}
