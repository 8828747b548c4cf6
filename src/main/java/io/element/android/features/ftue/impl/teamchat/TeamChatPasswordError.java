/*
 * Three error kinds whose ordinals 0 to 2 the switch mapping turns into cases 1 to 3.
 */
package io.element.android.features.ftue.impl.teamchat;

public enum TeamChatPasswordError {
    WrongCurrentPassword,
    TooShort,
    Other
}
