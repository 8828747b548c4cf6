/*
 * Enum with two constants, Verified and Broken, carrying no data or behaviour.
 */
package io.element.android.libraries.designsystem.teamchat;

public enum TeamChatVerifiedBadgeKind {
    Verified,
    Broken
}
