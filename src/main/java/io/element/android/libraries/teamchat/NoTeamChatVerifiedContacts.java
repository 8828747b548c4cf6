/*
 * Treats every contact as unchecked. The state map is empty, both counts stay at zero, and refresh
 * answers None for any user without suspending. Every flow is static and shared through the
 * singleton.
 */
package io.element.android.libraries.teamchat;

import kotlin.collections.MapsKt;
import io.element.android.libraries.matrix.api.core.UserId;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** Nobody is checked, so no one shows the check mark. */
public final class NoTeamChatVerifiedContacts implements TeamChatVerifiedContacts {
    public static final NoTeamChatVerifiedContacts INSTANCE = new NoTeamChatVerifiedContacts();
    public static final MutableStateFlow states = StateFlowKt.MutableStateFlow(MapsKt.emptyMap());
    public static final MutableStateFlow verifiedCount = StateFlowKt.MutableStateFlow(0);
    public static final MutableStateFlow brokenCount = StateFlowKt.MutableStateFlow(0);

    @Override
    public final StateFlow getBrokenCount() {
        return brokenCount;
    }

    @Override
    public final StateFlow getStates() {
        return states;
    }

    @Override
    public final StateFlow getVerifiedCount() {
        return verifiedCount;
    }

    @Override
    public final Object refresh(UserId userId, Continuation continuation) {
        // Returns the result directly instead of a suspension marker, so the caller resumes at
        // once with None.
        return TeamChatVerifiedContacts.State.None.INSTANCE;
    }

    /**
     * No check is started, so states never changes.
     */
    @Override
    public final void ensureChecked(UserId userId) {
    }
}
