/*
 * Common type for the recovery key events that screen actions pass to a state's eventSink.
 */
package io.element.android.features.securebackup.impl.teamchat;

public interface TeamChatRecoveryKeyEvent {
}
