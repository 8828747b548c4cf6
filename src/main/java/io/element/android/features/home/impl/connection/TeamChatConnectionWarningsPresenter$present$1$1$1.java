/*
 * Stateless flow collector, shared as INSTANCE, that resets the no-VPN dismissal flag held by
 * TeamChatConnectionGuard to false each time a false Boolean is emitted. True values leave the
 * flag as it is. emit always returns Unit right away and contains no suspending call.
 */
package io.element.android.features.home.impl.connection;

import io.element.android.libraries.teamchat.TeamChatConnectionGuard;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class TeamChatConnectionWarningsPresenter$present$1$1$1 implements FlowCollector {
    public static final TeamChatConnectionWarningsPresenter$present$1$1$1 INSTANCE = new TeamChatConnectionWarningsPresenter$present$1$1$1();

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Clears the no-VPN dismissal whenever the collected flag is false
        if (!(Boolean) value) {
            MutableStateFlow<Boolean> mutableNoVpnDismissed = TeamChatConnectionGuard.INSTANCE.getMutableNoVpnDismissed();
            Boolean dismissed = Boolean.FALSE;
            // getClass makes a null flow from the guard fail with a NullPointerException before
            // setValue runs.
            mutableNoVpnDismissed.getClass();
            mutableNoVpnDismissed.setValue(dismissed);
        }
        return Unit.INSTANCE;
    }
}
