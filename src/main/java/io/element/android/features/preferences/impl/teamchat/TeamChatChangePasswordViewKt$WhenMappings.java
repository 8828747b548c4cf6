/*
 * Lookup table for the view's switch over password strength problems; the array has one slot for
 * each TeamChatPasswordStrength.Problem constant, indexed by ordinal.
 */
package io.element.android.features.preferences.impl.teamchat;

import io.element.android.libraries.teamchat.TeamChatPasswordStrength;

public abstract class TeamChatChangePasswordViewKt$WhenMappings {
    // Maps password strength problem ordinals to switch cases
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] levelMapping = new int[TeamChatPasswordStrength.Level.values().length];
        try {
            levelMapping[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            levelMapping[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            levelMapping[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        // Ordinals 1, 2 and 3 map to cases 1 to 3, and ordinal 0 maps to case 4, so a Problem with
        // ordinal 0 selects case 4; any slot left unset stays 0.
        int[] problemMapping = new int[TeamChatPasswordStrength.Problem.values().length];
        try {
            problemMapping[1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            problemMapping[2] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            problemMapping[3] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            problemMapping[0] = 4;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$1 = problemMapping;
    }
}
