/*
 * Turns the session's dynamic room list into a flow of room-picker entries. The list's rulers,
 * rows keyed by index, pass through chained combine stages: hidden chats and spaces are dropped in
 * row order, then rooms hidden by travel mode, and finally joined rooms become SelectRoomInfo
 * items named with the user's nicknames. Each stage re-runs whenever any of its inputs emits, and
 * the chain runs on the computation dispatcher. The picker drives loading through
 * updateVisibleRange and can bring hidden chats back by setting includeHiddenChats to true.
 */
package io.element.android.libraries.roomselect.impl;

import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.api.room.CurrentUserMembership;
import io.element.android.libraries.matrix.api.room.RoomInfo;
import io.element.android.libraries.matrix.api.roomlist.RoomListRuler;
import io.element.android.libraries.matrix.api.roomlist.RoomSummary;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService;
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats;
import io.element.android.libraries.matrix.api.user.MatrixUser;
import io.element.android.libraries.matrix.ui.model.SelectRoomInfo;
import io.element.android.libraries.matrix.ui.model.SelectRoomInfoKt;
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode;
import io.element.android.libraries.teamchat.TeamChatNicknameRules;
import io.element.android.libraries.teamchat.TeamChatNicknames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;
import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class RoomSelectSearchDataSource {
    public final RustMatrixClient matrixClient;
    public final TeamChatNicknames nicknames;
    public final Flow roomInfoList;
    public final RustRoomListService.DynamicRoomList roomList;
    /**
     * Starts false. Writing true lifts only the hidden-chats filter, while travel-mode hiding
     * stays in force.
     */
    public final MutableStateFlow includeHiddenChats;

    public RoomSelectSearchDataSource(
            final CoroutineScope sessionCoroutineScope,
            final RustRoomListService service,
            final CoroutineDispatchers coroutineDispatchers,
            final String myUserId,
            final DefaultTeamChatHiddenChats hiddenChats,
            final RustMatrixClient matrixClient,
            final TeamChatNicknames nicknames,
            final DefaultTeamChatTravelMode travelMode) {
        this.matrixClient = matrixClient;
        this.nicknames = nicknames;
        // Rows are loaded within the session scope passed in, not a scope of the caller's screen.
        this.roomList = service.createRoomList(30, sessionCoroutineScope);
        final MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.includeHiddenChats = stateFlow;
        Flow rulers = this.roomList.getRulers();
        // Hidden room ids, combined with the "include hidden chats" toggle
        Flow hiddenRoomIds = FlowKt.combine(hiddenChats.hiddenRoomIdsFlow(new UserId(myUserId)),
                stateFlow,
                (ids, includeHidden, continuation) -> (Boolean) includeHidden ? SetsKt.emptySet() : ids);
        Flow visibleRulers = FlowKt.combine(rulers,
                hiddenRoomIds,
                (rows, hidden, continuation) -> loadedRoomsExcept((Map<Integer, RoomListRuler>) rows, (Set<?>) hidden));
        // Travel mode filters independently of the toggle, so its rooms stay out even when hidden
        // chats are shown.
        Flow visibleAfterTravelMode = FlowKt.combine(visibleRulers,
                travelMode.hiddenRoomIdsFlow(new UserId(myUserId)),
                (rooms, hidden, continuation) -> roomsExcept((List<RoomSummary>) rooms, (Set<?>) hidden));
        // Apply the user's nicknames to the remaining rooms
        Flow withInfo = FlowKt.combine(visibleAfterTravelMode, nicknames.getNicknames(),
                (rooms, names, continuation) -> selectRoomInfos((List<RoomSummary>) rooms, (Map<UserId, String>) names));
        // Only the upstream combine and mapping work moves to the computation dispatcher;
        // collectors still receive items in their own context.
        this.roomInfoList = FlowKt.flowOn(withInfo, coroutineDispatchers.getComputation());
    }

    /** Loads the rooms of the rows near the [range] the picker shows. */
    public final void updateVisibleRange(IntRange range) {
        // The dynamic list fills rows around this range, and those rows reach the pipeline above
        // as new rulers.
        roomList.updateVisibleRange(range);
    }

    /** The loaded rows' rooms in their order, without the hidden ones and the spaces (which take no messages). */
    private static List<RoomSummary> loadedRoomsExcept(Map<Integer, RoomListRuler> rows, Set<?> hidden) {
        List<RoomSummary> rooms = new ArrayList<>();
        // Copying into a TreeMap orders rows by their integer key whatever the source map's order,
        // e.g. keys 5, 0, 2 are read as 0, 2, 5.
        for (RoomListRuler row : new TreeMap<>(rows).values()) {
            // Rows of any ruler kind other than Filled are skipped, as are hidden ids and spaces.
            if (row instanceof RoomListRuler.Filled && !hidden.contains(((RoomListRuler.Filled) row).getRoom().getId())
                    && !((RoomListRuler.Filled) row).getRoom().isSpace()) {
                rooms.add(new RoomSummary(((RoomListRuler.Filled) row).getRoom()));
            }
        }
        return rooms;
    }

    private static List<RoomSummary> roomsExcept(List<RoomSummary> rooms, Set<?> hidden) {
        List<RoomSummary> kept = new ArrayList<>();
        for (RoomSummary room : rooms) {
            // Order is kept, e.g. rooms a, b, c with hidden set {b} give a, c.
            if (!hidden.contains(room.getRoomId())) kept.add(room);
        }
        return kept;
    }

    /**
     * Only joined rooms are offered, a repeated room id once; a DM without a name of its own is named by the
     * nickname set for its other member.
     */
    private static List<SelectRoomInfo> selectRoomInfos(List<RoomSummary> rooms, Map<UserId, String> nicknames) {
        Map<String, String> byUser = new HashMap<>();
        // Keys become plain id strings so the hero's id string can be looked up directly.
        for (Map.Entry<UserId, String> entry : nicknames.entrySet()) byUser.put(entry.getKey().value, entry.getValue());
        Set<Object> seen = new HashSet<>();
        List<SelectRoomInfo> infos = new ArrayList<>();
        for (RoomSummary summary : rooms) {
            RoomInfo info = summary.getInfo();
            // The membership test runs first and short-circuits, so a non-joined row never marks
            // its id as seen and a later joined row with that id is still offered; seen.add
            // returns false for a repeat, skipping it.
            if (info.getCurrentUserMembership() != CurrentUserMembership.JOINED || !seen.add(summary.getRoomId())) continue;
            SelectRoomInfo selectRoomInfo = SelectRoomInfoKt.toSelectRoomInfo(info);
            // A hero is passed only when there is exactly one; with zero or several heroes the
            // naming rule gets null.
            MatrixUser hero = info.getHeroes().size() == 1 ? info.getHeroes().get(0) : null;
            String name = TeamChatNicknameRules.roomName_ORaW_ko(info.getName(), info.isDm(), info.getRawName(), hero == null ? null : hero.userId.value, byUser);
            // Everything except the name is copied from the default conversion.
            infos.add(new SelectRoomInfo(selectRoomInfo.getRoomId(), name, selectRoomInfo.getCanonicalAlias(), selectRoomInfo.getAvatarUrl(),
                    selectRoomInfo.getHeroes(), selectRoomInfo.isDm(), selectRoomInfo.isTombstoned()));
        }
        // An immutable list is emitted, so collectors can't change what later stages or other
        // collectors see.
        return ExtensionsKt.toImmutableList(infos);
    }
}
