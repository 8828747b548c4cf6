/*
 * Function0 that writes its captured TeamChatScheduledMessage into a captured MutableState, so
 * code reading that state sees this message afterwards. Both $r8$classId branches do the same
 * write, and each call returns Unit.
 */
package io.element.android.features.messages.impl.messagecomposer;

import androidx.compose.runtime.MutableState;

import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatOutboxViewsKt$$ExternalSyntheticLambda35 implements Function0 {
    public final int $r8$classId;
    public final TeamChatScheduledMessage f$0;
    public final MutableState f$1;

    public TeamChatOutboxViewsKt$$ExternalSyntheticLambda35(TeamChatScheduledMessage teamChatScheduledMessage, MutableState mutableState, int i) {
        this.$r8$classId = i;
        this.f$0 = teamChatScheduledMessage;
        this.f$1 = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        MutableState state = this.f$1;
        TeamChatScheduledMessage message = this.f$0;
        switch (i) {
            case 0:
                state.setValue(message);
                return unit;
            default:
                state.setValue(message);
                return unit;
        }
    }
}
