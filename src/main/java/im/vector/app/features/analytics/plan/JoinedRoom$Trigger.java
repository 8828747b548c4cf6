/*
 * Eight constants whose ordinals follow declaration order, so reordering them changes each
 * ordinal.
 */
package im.vector.app.features.analytics.plan;

public enum JoinedRoom$Trigger {
    Invite,
    MobilePermalink,
    Notification,
    RoomDirectory,
    RoomPreview,
    SlashCommand,
    SpaceHierarchy,
    Timeline;

    JoinedRoom$Trigger() {
    }
}
