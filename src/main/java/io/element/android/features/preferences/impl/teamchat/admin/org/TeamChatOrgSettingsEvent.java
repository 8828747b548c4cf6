package io.element.android.features.preferences.impl.teamchat.admin.org;

/**
 * Events from the organisation settings screen.
 */
public interface TeamChatOrgSettingsEvent {}
