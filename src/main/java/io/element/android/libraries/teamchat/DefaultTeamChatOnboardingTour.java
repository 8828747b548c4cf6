/*
 * Bundles the guided tour's TeamChatIntroStorage with a state flow holding what should open once
 * the tour ends, which is null while nothing is pending.
 */
package io.element.android.libraries.teamchat;

import android.content.Context;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

/** Holds the guided tour's storage and a pending request for what to open after the tour. */
public final class DefaultTeamChatOnboardingTour {

    public final TeamChatIntroStorage storage;

    /**
     * Writers set this mutable flow; observers read openAfterTour, its read-only view, which
     * starts at null.
     */
    public final MutableStateFlow mutableOpenAfterTour;

    public final StateFlow openAfterTour;


    public DefaultTeamChatOnboardingTour(Context context) {
        TeamChatIntroStorage tourStorage = new TeamChatIntroStorage(context, 1);
        this.storage = tourStorage;
        MutableStateFlow stateFlowImpl = StateFlowKt.MutableStateFlow(null);
        this.mutableOpenAfterTour = stateFlowImpl;
        this.openAfterTour = FlowKt.asStateFlow(stateFlowImpl);
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultTeamChatOnboardingTour> {
        private final Provider<? extends Context> context;

        public MetroFactory(Provider<? extends Context> context) {
            this.context = context;
        }

        @Override
        public DefaultTeamChatOnboardingTour invoke() {
            return new DefaultTeamChatOnboardingTour(context.invoke());
        }
    }
}
