package io.element.android.libraries.teamchat;

/** Where the auto-delete timer stands. */
public interface TeamChatAutoWipeStatus {}
