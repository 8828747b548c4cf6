// Stand-in for the JoinedRoom event of the analytics events library, which can't be had here.
// Only its Trigger enum is kept (the app's navigation parcels it by name); the constants and
// their order are those of src/main/java/im/vector/app/features/analytics/plan/JoinedRoom$Trigger.java.
package im.vector.app.features.analytics.plan

class JoinedRoom {
    enum class Trigger {
        Invite,
        MobilePermalink,
        Notification,
        RoomDirectory,
        RoomPreview,
        SlashCommand,
        SpaceHierarchy,
        Timeline,
    }
}
