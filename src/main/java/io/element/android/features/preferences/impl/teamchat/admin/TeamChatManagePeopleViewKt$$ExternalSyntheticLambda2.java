/*
 * A single no-argument action type shared by several buttons on the manage-people screen: classId,
 * fixed at construction, picks which event invoke sends to the captured state's eventSink. Each
 * call returns Unit, and no state is kept beyond the state reference and the id.
 */
package io.element.android.features.preferences.impl.teamchat.admin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2 implements Function0 {
    public final int classId;
    public final TeamChatManagePeopleState state;

    public TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2(TeamChatManagePeopleState teamChatManagePeopleState, int i) {
        this.classId = i;
        this.state = teamChatManagePeopleState;
    }

    @Override
    public final Object invoke() {
        int i = this.classId;
        TeamChatManagePeopleEvent.DismissDialog teamChatManagePeopleEvent$DismissDialog = TeamChatManagePeopleEvent.DismissDialog.INSTANCE;
        Unit unit = Unit.INSTANCE;
        TeamChatManagePeopleState teamChatManagePeopleState = this.state;
        // Ids 0 to 3 map to Retry, DismissDialog, RequestLock and PinConfirmed; for example, an
        // action built with id 2 asks the presenter to lock.
        switch (i) {
            case 0:
                teamChatManagePeopleState.eventSink.invoke(TeamChatManagePeopleEvent.Retry.INSTANCE);
                return unit;
            case 1:
                teamChatManagePeopleState.eventSink.invoke(teamChatManagePeopleEvent$DismissDialog);
                return unit;
            case 2:
                teamChatManagePeopleState.eventSink.invoke(TeamChatManagePeopleEvent.RequestLock.INSTANCE);
                return unit;
            case 3:
                teamChatManagePeopleState.eventSink.invoke(TeamChatManagePeopleEvent.PinConfirmed.INSTANCE);
                return unit;
            // Any id other than 0 to 3 sends DismissDialog, the same event as id 1.
            default:
                teamChatManagePeopleState.eventSink.invoke(teamChatManagePeopleEvent$DismissDialog);
                return unit;
        }
    }
}
