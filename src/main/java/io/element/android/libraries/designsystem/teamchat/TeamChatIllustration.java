/*
 * Declares ten fixed illustration kinds, including a Generic one.
 */
package io.element.android.libraries.designsystem.teamchat;

public enum TeamChatIllustration {
    Chats,
    Search,
    SecretFolder,
    Notes,
    Media,
    Files,
    Calls,
    Blocked,
    Members,
    Generic
}
