package io.element.android.features.preferences.impl.teamchat.admin.security;

/**
 * State of the security score admin page.
 */
public interface TeamChatSecurityScoreState {}
