/*
 * Exposes the shared companion that holds the clipboard clear-after duration.
 */
package io.element.android.features.securebackup.impl.teamchat;

public interface TeamChatRecoveryKeyClipboard {
    public static final TeamChatRecoveryKeyClipboard$Companion Companion_2 = TeamChatRecoveryKeyClipboard$Companion.$$INSTANCE;
}
