package io.element.android.libraries.teamchat;

import android.content.Context;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/** Holds the guided tour's storage and a pending request for what to open after the tour. */
public final class DefaultTeamChatOnboardingTour {

    public final DefaultTeamChatIntro$1 storage;

    public final StateFlowImpl mutableOpenAfterTour;

    public final ReadonlyStateFlow openAfterTour;


    public DefaultTeamChatOnboardingTour(Context context) {
        // The second argument, 1, is passed to the storage constructor as it stands.
        DefaultTeamChatIntro$1 tourStorage = new DefaultTeamChatIntro$1(context, 1);
        this.storage = tourStorage;
        // Starts with nothing to open after the tour.
        StateFlowImpl stateFlowImpl = StateFlowKt.MutableStateFlow(null);
        this.mutableOpenAfterTour = stateFlowImpl;
        this.openAfterTour = StateFlowKt.asStateFlow(stateFlowImpl);
    }
}
