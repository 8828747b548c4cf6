package io.element.android.libraries.teamchat.apps;

/**
 * Has no members here; implementations are identified by the type alone.
 */
public interface TeamChatWorkAppInstaller {}
