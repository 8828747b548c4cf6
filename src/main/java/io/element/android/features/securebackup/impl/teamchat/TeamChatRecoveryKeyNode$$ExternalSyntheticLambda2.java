/*
 * Turns a click into one event sent to a recovery key state's eventSink, with the event chosen by
 * the stored $r8$classId. Each instance captures one state, so the event goes to the sink that
 * state held when the function was made. The function returns Unit and keeps no other state.
 */
package io.element.android.features.securebackup.impl.teamchat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatRecoveryKeyNode$$ExternalSyntheticLambda2 implements Function0 {
    public final int $r8$classId;
    public final TeamChatRecoveryKeyState f$0;

    public TeamChatRecoveryKeyNode$$ExternalSyntheticLambda2(TeamChatRecoveryKeyState teamChatRecoveryKeyState, int i) {
        this.$r8$classId = i;
        this.f$0 = teamChatRecoveryKeyState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        // These singletons are fetched up front because several branches send the same ones.
        TeamChatRecoveryKeyEvent$DismissDialog teamChatRecoveryKeyEvent$DismissDialog = TeamChatRecoveryKeyEvent$DismissDialog.INSTANCE;
        TeamChatRecoveryKeyEvent$CreateNewKey teamChatRecoveryKeyEvent$CreateNewKey = TeamChatRecoveryKeyEvent$CreateNewKey.INSTANCE;
        Unit unit = Unit.INSTANCE;
        TeamChatRecoveryKeyState teamChatRecoveryKeyState = this.f$0;
        // Ids 0 to 4 send RevealKey, CreateNewKey, TurnOnBackup, CopyKey and ConfirmCreateNewKey
        // in that order. Ids 5 and 6 both send DismissDialog, and id 7 or any other id sends
        // CreateNewKey. For example, an id of 9 falls to the default branch and sends
        // CreateNewKey.
        switch (i) {
            case 0:
                teamChatRecoveryKeyState.eventSink.invoke(TeamChatRecoveryKeyEvent$RevealKey.INSTANCE);
                return unit;
            case 1:
                teamChatRecoveryKeyState.eventSink.invoke(teamChatRecoveryKeyEvent$CreateNewKey);
                return unit;
            case 2:
                teamChatRecoveryKeyState.eventSink.invoke(TeamChatRecoveryKeyEvent$TurnOnBackup.INSTANCE);
                return unit;
            case 3:
                teamChatRecoveryKeyState.eventSink.invoke(TeamChatRecoveryKeyEvent$CopyKey.INSTANCE);
                return unit;
            case 4:
                teamChatRecoveryKeyState.eventSink.invoke(TeamChatRecoveryKeyEvent$ConfirmCreateNewKey.INSTANCE);
                return unit;
            case 5:
                teamChatRecoveryKeyState.eventSink.invoke(teamChatRecoveryKeyEvent$DismissDialog);
                return unit;
            case 6:
                teamChatRecoveryKeyState.eventSink.invoke(teamChatRecoveryKeyEvent$DismissDialog);
                return unit;
            case 7:
                teamChatRecoveryKeyState.eventSink.invoke(teamChatRecoveryKeyEvent$CreateNewKey);
                return unit;
            default:
                teamChatRecoveryKeyState.eventSink.invoke(teamChatRecoveryKeyEvent$CreateNewKey);
                return unit;
        }
    }
}
