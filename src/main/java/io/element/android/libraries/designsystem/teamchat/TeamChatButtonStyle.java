/*
 * Declares four fixed button style constants, compared by identity.
 */
package io.element.android.libraries.designsystem.teamchat;

public enum TeamChatButtonStyle {
    Primary,
    Tonal,
    Outlined,
    Text
}
