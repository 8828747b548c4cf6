package io.element.android.features.preferences.impl.teamchat.admin.messaging;

/**
 * Result of a send: Sent, Retry or Failed.
 */
public interface TeamChatDirectMessenger$Outcome {
}
