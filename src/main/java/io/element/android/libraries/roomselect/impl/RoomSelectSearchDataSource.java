package io.element.android.libraries.roomselect.impl;

import androidx.compose.ui.node.RulerTrackingMap;
import androidx.room.coroutines.FlowUtil$createFlow$$inlined$map$1;

import com.bumble.appyx.core.FlowExtKt$withPrevious$1;

import io.element.android.features.call.impl.calls.TeamChatCallsPresenter$present$1$1$1;
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeGuard$start$2$1;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService;
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats;
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode;
import io.element.android.libraries.teamchat.TeamChatNicknames;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Exposes the session's room list as a flow, with hidden and travel-mode rooms removed and
 * nicknames applied.
 */
public final class RoomSelectSearchDataSource {
    public final RustMatrixClient matrixClient;
    public final TeamChatNicknames nicknames;
    public final Flow roomInfoList;
    public final RulerTrackingMap roomList;
    public final StateFlowImpl includeHiddenChats;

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
        // The room list is tied to the session coroutine scope that is passed in.
        this.roomList = service.createRoomList(30, sessionCoroutineScope);
        // Starts as false; changing it makes the hidden-room stage recompute.
        final StateFlowImpl stateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.includeHiddenChats = stateFlow;
        Flow rulers = (SharedFlowImpl) this.roomList.rulers;
        // Hidden room ids, combined with the "include hidden chats" toggle
        Flow hiddenRoomIds = new FlowUtil$createFlow$$inlined$map$1(hiddenChats.hiddenRoomIdsFlow_gv_vgKQ(myUserId),
                stateFlow,
                new TeamChatAutoWipeGuard$start$2$1(3, null, 2), 7);
        // Each stage pairs the upstream list with a second flow, so an emission on either side
        // produces a new list.
        Flow visibleRulers = new FlowUtil$createFlow$$inlined$map$1(rulers,
                hiddenRoomIds,
                new TeamChatCallsPresenter$present$1$1$1(3, null, 5), 7);
        // Travel mode is keyed by the same user id as the hidden-chats filter.
        Flow visibleAfterTravelMode = new FlowUtil$createFlow$$inlined$map$1(visibleRulers,
                travelMode.hiddenRoomIdsFlow_gv_vgKQ(myUserId),
                new TeamChatCallsPresenter$present$1$1$1(3, null, 6), 7);
        // Apply the user's nicknames to the remaining rooms
        Flow withInfo = new FlowUtil$createFlow$$inlined$map$1(visibleAfterTravelMode, nicknames.getNicknames(),
                new FlowExtKt$withPrevious$1(3, null, 21), 7);
        // Runs every upstream stage on the computation dispatcher, while collectors keep their own
        // context.
        this.roomInfoList = StateFlowKt.flowOn(withInfo, coroutineDispatchers.computation);
    }
}
