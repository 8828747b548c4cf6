package io.element.android.libraries.roomselect.impl;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.InstanceFactory;

import io.element.android.appnav.root.RootPresenter$MetroFactory;
import io.element.android.appnav.session.MatrixSessionCache$MetroFactory;
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom$MetroFactory;
import io.element.android.libraries.audio.impl.DefaultAudioFocus$MetroFactory;
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames$MetroFactory;

/**
 * Holds one provider per dependency of RoomSelectSearchDataSource, in fields that both
 * constructors must fill.
 */
public final class RoomSelectSearchDataSource$MetroFactory {
    public final Provider roomListService;
    public final Provider coroutineDispatchers;
    public final Provider sessionId;
    public final Provider hiddenChats;
    /**
     * Typed as an InstanceFactory rather than a plain Provider, unlike the other dependencies.
     */
    public final InstanceFactory matrixClient;
    public final Provider nicknames;
    public final Provider travelMode;

    /**
     * Every final field must be assigned here, including sessionId, which the data source takes as
     * the user id.
     */
    public RoomSelectSearchDataSource$MetroFactory(
            final DefaultAudioFocus$MetroFactory roomListService,
            final Provider coroutineDispatchers,
            final DefaultAudioFocus$MetroFactory sessionId,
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
     * Fills the same seven fields as the other constructor, taking the parameters in a different
     * order and with different provider types.
     */
    public RoomSelectSearchDataSource$MetroFactory(
            final DefaultTeamChatNicknames$MetroFactory roomListService,
            final InstanceFactory matrixClient,
            final DefaultKnockRoom$MetroFactory coroutineDispatchers,
            final RootPresenter$MetroFactory sessionId,
            final Provider hiddenChats,
            final MatrixSessionCache$MetroFactory nicknames,
            final Provider travelMode) {
        this.roomListService = roomListService;
        this.matrixClient = matrixClient;
        this.coroutineDispatchers = coroutineDispatchers;
        this.sessionId = sessionId;
        this.hiddenChats = hiddenChats;
        this.nicknames = nicknames;
        this.travelMode = travelMode;
    }
}
