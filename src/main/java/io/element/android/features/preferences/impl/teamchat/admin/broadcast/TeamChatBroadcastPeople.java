package io.element.android.features.preferences.impl.teamchat.admin.broadcast;

/**
 * States of the broadcast recipient list; each state class lives in its own file.
 */
public interface TeamChatBroadcastPeople {}
