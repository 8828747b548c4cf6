/*
 * Declares two icon tile fill styles, Solid and Soft.
 */
package io.element.android.libraries.designsystem.teamchat;

public enum TeamChatIconTileStyle {
    Solid,
    Soft
}
