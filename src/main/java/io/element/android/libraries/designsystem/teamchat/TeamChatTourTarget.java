package io.element.android.libraries.designsystem.teamchat;

/**
 * The four tour targets, in ordinal order 0 to 3.
 */
public enum TeamChatTourTarget {
    ScreenLock,
    SecureNotes,
    SecurityCheckup,
    Settings
}
