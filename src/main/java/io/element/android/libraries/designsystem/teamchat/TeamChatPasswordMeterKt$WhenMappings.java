/*
 * Fills, once when the class loads, tables that map each enum ordinal to a 1-based branch number;
 * for example, ordinal 2 maps to 3. Each store sits in its own NoSuchFieldError catch, so a failed
 * store leaves that entry 0.
 */
package io.element.android.libraries.designsystem.teamchat;

public abstract class TeamChatPasswordMeterKt$WhenMappings {
    /**
     * Indexed by TeamChatPasswordMeterIssue ordinal; Common gives 1, Pattern 2, ContainsUsername
     * 3.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] levelMapping = new int[TeamChatPasswordMeterLevel.values().length];
        try {
            levelMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            levelMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            levelMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] issueMapping = new int[TeamChatPasswordMeterIssue.values().length];
        try {
            issueMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            issueMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            issueMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = issueMapping;
    }
}
