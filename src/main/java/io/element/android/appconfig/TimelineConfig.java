package io.element.android.appconfig;

import androidx.camera.core.processing.TargetUtils;

import io.element.android.libraries.matrix.api.room.StateEventType;
import io.element.android.libraries.matrix.api.room.StateEventType$BeaconInfo;
import io.element.android.libraries.matrix.api.room.StateEventType$CallMember;
import io.element.android.libraries.matrix.api.room.StateEventType$PolicyRuleRoom;
import io.element.android.libraries.matrix.api.room.StateEventType$PolicyRuleServer;
import io.element.android.libraries.matrix.api.room.StateEventType$PolicyRuleUser;
import io.element.android.libraries.matrix.api.room.StateEventType$RoomCanonicalAlias;
import io.element.android.libraries.matrix.api.room.StateEventType$RoomGuestAccess;
import io.element.android.libraries.matrix.api.room.StateEventType$RoomHistoryVisibility;
import io.element.android.libraries.matrix.api.room.StateEventType$RoomJoinRules;
import io.element.android.libraries.matrix.api.room.StateEventType$RoomPowerLevels;
import io.element.android.libraries.matrix.api.room.StateEventType$RoomServerAcl;
import io.element.android.libraries.matrix.api.room.StateEventType$RoomTombstone;
import io.element.android.libraries.matrix.api.room.StateEventType$SpaceChild;
import io.element.android.libraries.matrix.api.room.StateEventType$SpaceParent;

import java.util.List;

public abstract class TimelineConfig {
    /**
     * State event types in excludedEvents. A type left out of this array is not in the list.
     */
    public static final List excludedEvents;

    static {
        // Fourteen types in four groups: call members; room settings (canonical alias, guest
        // access, history visibility, join rules, power levels, server ACL, tombstone); space
        // links (child, parent); policy rules (room, server, user). Beacon info comes last. The
        // list keeps this array's order.
        StateEventType[] elements = {StateEventType$CallMember.INSTANCE, StateEventType$RoomCanonicalAlias.INSTANCE, StateEventType$RoomGuestAccess.INSTANCE, StateEventType$RoomHistoryVisibility.INSTANCE, StateEventType$RoomJoinRules.INSTANCE, StateEventType$RoomPowerLevels.INSTANCE, StateEventType$RoomServerAcl.INSTANCE, StateEventType$RoomTombstone.INSTANCE, StateEventType$SpaceChild.INSTANCE, StateEventType$SpaceParent.INSTANCE, StateEventType$PolicyRuleRoom.INSTANCE, StateEventType$PolicyRuleServer.INSTANCE, StateEventType$PolicyRuleUser.INSTANCE, StateEventType$BeaconInfo.INSTANCE};
        excludedEvents = TargetUtils.listOf(elements);
    }
}
