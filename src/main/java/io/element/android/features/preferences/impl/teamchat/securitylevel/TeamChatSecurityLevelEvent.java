/*
 * Common type for events of the security level screen.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public interface TeamChatSecurityLevelEvent {
}
