/*
 * Twelve fixed status values; declaration order sets their ordinals and compareTo order.
 */
package io.element.android.libraries.teamchat;

public enum TeamChatTorStatus {
    Off,
    Checking,
    Connected,
    Connecting,
    Starting,
    NotDownloaded,
    Damaged,
    StartFailed,
    StartsAfterRestart,
    NotRunning,
    ServerUnreachable,
    InvalidProxy
}
