package io.element.android.libraries.designsystem.teamchat;

/**
 * Password issues the meter can report; the WhenMappings table indexes them by ordinal 0 to 2.
 */
public enum TeamChatPasswordMeterIssue {
    Common,
    Pattern,
    ContainsUsername
}
