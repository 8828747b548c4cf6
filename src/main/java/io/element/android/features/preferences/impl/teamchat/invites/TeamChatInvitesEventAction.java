/*
 * Turns a screen action with no argument into a callback that sends one fixed singleton event to
 * the state's event sink. The event is chosen by the $r8$classId passed in at construction.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatInvitesEventAction implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final TeamChatInvitesState state;

    public /* synthetic */ TeamChatInvitesEventAction(TeamChatInvitesState teamChatInvitesState, int i) {
        this.$r8$classId = i;
        this.state = teamChatInvitesState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        TeamChatInvitesState teamChatInvitesState = this.state;
        // Ids 0 to 3 send Retry, CopyCode, Create and DismissDialog, in that order. Any other id,
        // not only 4, falls through to ConfirmRevoke. The copy button in this package builds this
        // class with id 1.
        switch (i) {
            case 0:
                teamChatInvitesState.getEventSink().invoke(TeamChatInvitesEvent$Retry.INSTANCE);
                return unit;
            case 1:
                teamChatInvitesState.getEventSink().invoke(TeamChatInvitesEvent$CopyCode.INSTANCE);
                return unit;
            case 2:
                teamChatInvitesState.getEventSink().invoke(TeamChatInvitesEvent$Create.INSTANCE);
                return unit;
            case 3:
                teamChatInvitesState.getEventSink().invoke(TeamChatInvitesEvent$DismissDialog.INSTANCE);
                return unit;
            default:
                teamChatInvitesState.getEventSink().invoke(TeamChatInvitesEvent$ConfirmRevoke.INSTANCE);
                return unit;
        }
    }
}
