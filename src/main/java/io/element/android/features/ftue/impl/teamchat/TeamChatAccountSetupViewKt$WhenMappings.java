/*
 * Builds lookup tables that turn enum ordinals into small case numbers, so a switch can branch on
 * a table entry rather than on the enum itself.
 */
package io.element.android.features.ftue.impl.teamchat;

import io.element.android.libraries.teamchat.TeamChatPasswordStrength;

public abstract class TeamChatAccountSetupViewKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Sized by the enum's constant count, the table maps the TeamChatPasswordError ordinals 0,
        // 1 and 2 (WrongCurrentPassword, TooShort, Other) to 1, 2 and 3.
        int[] errorMapping = new int[TeamChatPasswordError.values().length];
        try {
            errorMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = errorMapping;
        int[] levelMapping = new int[TeamChatPasswordStrength.Level.values().length];
        try {
            levelMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            levelMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            levelMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Ordinals 1 to 3 keep their numbers while ordinal 0 maps to 4, so case order differs from
        // declaration order; any ordinal not assigned stays 0 and matches no case.
        int[] problemMapping = new int[TeamChatPasswordStrength.Problem.values().length];
        try {
            problemMapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            problemMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            problemMapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            problemMapping[0] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$2 = problemMapping;
    }
}
