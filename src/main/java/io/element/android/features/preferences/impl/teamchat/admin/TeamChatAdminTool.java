/*
 * The ten admin tools the hub can ask its flow to open through Callback.openTool.
 */
package io.element.android.features.preferences.impl.teamchat.admin;

public enum TeamChatAdminTool {
    SecurityScore,
    Broadcast,
    Welcome,
    Stats,
    OrgSettings,
    Emergency,
    Compromised,
    Invites,
    Catalog,
    Apps
}
