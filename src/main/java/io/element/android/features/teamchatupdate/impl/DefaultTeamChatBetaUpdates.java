/*
 * Holds the scope, the two stores and the update checker that beta update handling works with.
 */
package io.element.android.features.teamchatupdate.impl;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

public final class DefaultTeamChatBetaUpdates {
    public final CoroutineScope appCoroutineScope;
    public final TeamChatAvailableUpdateStore availableUpdateStore;
    public final TeamChatUpdateChecker checker;
    public final StateFlow isEnabled;
    public final TeamChatBetaUpdatesStore store;

    public DefaultTeamChatBetaUpdates(CoroutineScope coroutineScope, TeamChatBetaUpdatesStore teamChatBetaUpdatesStore, TeamChatAvailableUpdateStore teamChatAvailableUpdateStore, TeamChatUpdateChecker teamChatUpdateChecker) {
        this.appCoroutineScope = coroutineScope;
        this.store = teamChatBetaUpdatesStore;
        this.availableUpdateStore = teamChatAvailableUpdateStore;
        this.checker = teamChatUpdateChecker;
        // The store's isEnabled() is called only once, here in the constructor. Later readers use
        // the StateFlow that this call returned instead of asking the store again.
        this.isEnabled = teamChatBetaUpdatesStore.isEnabled();
    }
}
