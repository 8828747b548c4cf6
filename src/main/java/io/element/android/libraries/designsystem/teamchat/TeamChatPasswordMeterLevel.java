package io.element.android.libraries.designsystem.teamchat;

/**
 * Password strength levels, ordered weakest to strongest as ordinals 0 to 2.
 */
public enum TeamChatPasswordMeterLevel {
    Weak,
    Okay,
    Strong
}
