package io.element.android.features.preferences.impl.teamchat.admin.emergency;

/** Admin emergency screen events. */
public interface TeamChatEmergencyEvent {}
