/*
 * Holds providers for every dependency of the room-select search data source and, on each invoke,
 * resolves them and builds a new instance tied to the given session scope. The two constructors
 * fill the same seven fields and differ only in where the matrix client's InstanceFactory sits in
 * the argument list.
 */
package io.element.android.libraries.roomselect.impl;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.InstanceFactory;

import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService;
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats;
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode;
import io.element.android.libraries.teamchat.TeamChatNicknames;

import kotlinx.coroutines.CoroutineScope;

public final class RoomSelectSearchDataSource$MetroFactory {
    public final Provider roomListService;
    public final Provider coroutineDispatchers;
    public final Provider sessionId;
    public final Provider hiddenChats;
    /**
     * The matrix client arrives as an InstanceFactory rather than a Provider, yet invoke reads it
     * the same way as the others.
     */
    public final InstanceFactory matrixClient;
    public final Provider nicknames;
    public final Provider travelMode;

    public RoomSelectSearchDataSource$MetroFactory(
            final Provider roomListService,
            final Provider coroutineDispatchers,
            final Provider sessionId,
            final Provider hiddenChats,
            final InstanceFactory matrixClient,
            final Provider nicknames,
            final Provider travelMode) {
        this.roomListService = roomListService;
        this.coroutineDispatchers = coroutineDispatchers;
        this.sessionId = sessionId;
        this.hiddenChats = hiddenChats;
        this.matrixClient = matrixClient;
        this.nicknames = nicknames;
        this.travelMode = travelMode;
    }

    /**
     * Gives the same result as the first constructor, with the matrix client moved to the second
     * position.
     */
    public RoomSelectSearchDataSource$MetroFactory(
            final Provider roomListService,
            final InstanceFactory matrixClient,
            final Provider coroutineDispatchers,
            final Provider sessionId,
            final Provider hiddenChats,
            final Provider nicknames,
            final Provider travelMode) {
        this.roomListService = roomListService;
        this.matrixClient = matrixClient;
        this.coroutineDispatchers = coroutineDispatchers;
        this.sessionId = sessionId;
        this.hiddenChats = hiddenChats;
        this.nicknames = nicknames;
        this.travelMode = travelMode;
    }

    /** The data source of a room list that lives while [sessionCoroutineScope] does. */
    public RoomSelectSearchDataSource invoke(final CoroutineScope sessionCoroutineScope) {
        // Every provider is invoked on each call, so each data source gets whatever instances the
        // providers hand out at that moment. The results are cast to the concrete types the
        // constructor takes, and the session id is unwrapped from UserId to its string value,
        // which the data source wraps into a new UserId again for the hidden-chat and travel-mode
        // lookups.
        return new RoomSelectSearchDataSource(
                sessionCoroutineScope,
                (RustRoomListService) roomListService.invoke(),
                (CoroutineDispatchers) coroutineDispatchers.invoke(),
                ((UserId) sessionId.invoke()).value,
                (DefaultTeamChatHiddenChats) hiddenChats.invoke(),
                (RustMatrixClient) matrixClient.invoke(),
                (TeamChatNicknames) nicknames.invoke(),
                (DefaultTeamChatTravelMode) travelMode.invoke());
    }
}
