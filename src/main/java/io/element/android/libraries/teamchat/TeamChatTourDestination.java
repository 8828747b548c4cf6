/*
 * Four fixed constants; their ordinals follow declaration order.
 */
package io.element.android.libraries.teamchat;

public enum TeamChatTourDestination {
    ScreenLock,
    SecureNotes,
    SecurityCheckup,
    Settings
}
