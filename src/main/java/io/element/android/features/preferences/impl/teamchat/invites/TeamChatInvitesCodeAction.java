/*
 * Turns a tap on one invite code into a no-argument callback that sends an event for that code to
 * the state's event sink. The $r8$classId given at construction picks the event. The state and
 * code are captured once and read again on every invoke.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

import io.element.android.libraries.teamchat.TeamChatInviteCode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatInvitesCodeAction implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final TeamChatInviteCode code;
    public final TeamChatInvitesState state;

    public /* synthetic */ TeamChatInvitesCodeAction(TeamChatInvitesState teamChatInvitesState, TeamChatInviteCode teamChatInviteCode, int i) {
        this.$r8$classId = i;
        this.state = teamChatInvitesState;
        this.code = teamChatInviteCode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        TeamChatInviteCode teamChatInviteCode = this.code;
        Unit unit = Unit.INSTANCE;
        TeamChatInvitesState teamChatInvitesState = this.state;
        // Id 0 sends Select carrying the whole code object. Any other id sends RequestRevoke
        // carrying only the code string from getCode(). Both paths return Unit.
        switch (i) {
            case 0:
                teamChatInvitesState.getEventSink().invoke(new TeamChatInvitesEvent$Select(teamChatInviteCode));
                return unit;
            default:
                teamChatInvitesState.getEventSink().invoke(new TeamChatInvitesEvent$RequestRevoke(teamChatInviteCode.getCode()));
                return unit;
        }
    }
}
