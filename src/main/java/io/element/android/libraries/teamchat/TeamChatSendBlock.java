package io.element.android.libraries.teamchat;

/** Why a send was blocked. */
public interface TeamChatSendBlock {}
