package io.element.android.libraries.matrix.api.room

/**
 * The kinds of room state an account may be allowed to change, by their Matrix event type.
 */
sealed class StateEventType(val type: String) {
    data object BeaconInfo : StateEventType("org.matrix.msc3672.beacon_info")
    data object CallMember : StateEventType("org.matrix.msc3401.call.member")
    data object PolicyRuleRoom : StateEventType("m.policy.rule.room")
    data object PolicyRuleServer : StateEventType("m.policy.rule.server")
    data object PolicyRuleUser : StateEventType("m.policy.rule.user")
    data object RoomAvatar : StateEventType("m.room.avatar")
    data object RoomCanonicalAlias : StateEventType("m.room.canonical_alias")
    data object RoomEncryption : StateEventType("m.room.encryption")
    data object RoomGuestAccess : StateEventType("m.room.guest_access")
    data object RoomHistoryVisibility : StateEventType("m.room.history_visibility")
    data object RoomJoinRules : StateEventType("m.room.join_rules")
    data object RoomName : StateEventType("m.room.name")
    data object RoomPowerLevels : StateEventType("m.room.power_levels")
    data object RoomServerAcl : StateEventType("m.room.server_acl")
    data object RoomTombstone : StateEventType("m.room.tombstone")
    data object RoomTopic : StateEventType("m.room.topic")
    data object SpaceChild : StateEventType("m.space.child")
    data object SpaceParent : StateEventType("m.space.parent")

    /** Any other state event type; with no type given, state of a type the app defines itself. */
    data class Custom(val value: String = "") : StateEventType(value)
}
