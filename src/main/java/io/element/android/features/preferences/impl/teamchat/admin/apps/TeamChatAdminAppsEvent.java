package io.element.android.features.preferences.impl.teamchat.admin.apps;

/**
 * Marker type for user actions sent to the admin apps screen.
 */
public interface TeamChatAdminAppsEvent {}
