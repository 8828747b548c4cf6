/*
 * Builds, once at class load, a table that turns each connection label's ordinal into a switch
 * case number, so a switch over labels can branch on small fixed integers. Each slot is filled in
 * its own try block that catches NoSuchFieldError and leaves that slot at 0, and 0 matches no
 * case.
 */
package io.element.android.features.preferences.impl.teamchat.connection;

import io.element.android.libraries.teamchat.TeamChatConnectionProtection;

public abstract class TeamChatConnectionRowsKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Mapping for the protection enum is built but not published.
        int[] protectionMapping = new int[TeamChatConnectionProtection.values().length];
        try {
            protectionMapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            protectionMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            protectionMapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Ordinal 0 is placed last and takes case 4, after ordinals 1 to 3 take cases 1 to 3.
            protectionMapping[0] = 4;
        } catch (NoSuchFieldError e) {}
        // Slot i gets i + 1, so VPN (ordinal 0) maps to case 1 and OFFLINE (ordinal 4) maps to
        // case 5.
        int[] labelMapping = new int[TeamChatConnectionLabel.values().length];
        try {
            labelMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            labelMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            labelMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            labelMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            labelMapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = labelMapping;
    }
}
