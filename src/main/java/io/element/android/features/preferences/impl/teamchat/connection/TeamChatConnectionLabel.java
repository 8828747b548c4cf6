/*
 * Five connection labels whose ordinals 0 to 4 key a switch-mapping table.
 */
package io.element.android.features.preferences.impl.teamchat.connection;

public enum TeamChatConnectionLabel {
    VPN,
    TOR,
    NONE,
    DNS_LEAK,
    OFFLINE
}
