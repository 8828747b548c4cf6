/*
 * Builds a fixed list of fourteen state event type singletons once, when the class loads, and
 * publishes it as excludedEvents.
 */
package io.element.android.appconfig;

import kotlin.collections.CollectionsKt;

import io.element.android.libraries.matrix.api.room.StateEventType;

import java.util.List;

public abstract class TimelineConfig {
    public static final List excludedEvents;

    static {
        StateEventType[] elements = {StateEventType.CallMember.INSTANCE, StateEventType.RoomCanonicalAlias.INSTANCE, StateEventType.RoomGuestAccess.INSTANCE, StateEventType.RoomHistoryVisibility.INSTANCE, StateEventType.RoomJoinRules.INSTANCE, StateEventType.RoomPowerLevels.INSTANCE, StateEventType.RoomServerAcl.INSTANCE, StateEventType.RoomTombstone.INSTANCE, StateEventType.SpaceChild.INSTANCE, StateEventType.SpaceParent.INSTANCE, StateEventType.PolicyRuleRoom.INSTANCE, StateEventType.PolicyRuleServer.INSTANCE, StateEventType.PolicyRuleUser.INSTANCE, StateEventType.BeaconInfo.INSTANCE};
        // The list keeps the array's order, so adding a type to excludedEvents means adding its
        // INSTANCE to the array on the line above.
        excludedEvents = CollectionsKt.listOf(elements);
    }
}
