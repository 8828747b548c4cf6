/*
 * A callback with one argument that forwards input to the captured state's eventSink. With
 * $r8$classId 0 it treats the argument as notice text and sends SetNotice. Any other id treats it
 * as a Boolean and sends SetIncludeGroups. Both branches return Unit.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamChatCompromisedViewKt$$ExternalSyntheticLambda8 implements Function1 {
    public final int $r8$classId;
    public final TeamChatCompromisedState f$0;

    public TeamChatCompromisedViewKt$$ExternalSyntheticLambda8(TeamChatCompromisedState teamChatCompromisedState, int i) {
        this.$r8$classId = i;
        this.f$0 = teamChatCompromisedState;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        TeamChatCompromisedState teamChatCompromisedState = this.f$0;
        switch (i) {
            case 0:
                String string = (String) obj;
                // Calling getClass() throws NullPointerException for a null string, so null text
                // is stopped here before a SetNotice is built.
                string.getClass();
                teamChatCompromisedState.eventSink.invoke(new TeamChatCompromisedEvent$SetNotice(string));
                return unit;
            default:
                // The argument is unboxed here: a non-Boolean value throws ClassCastException and
                // null throws NullPointerException.
                teamChatCompromisedState.eventSink.invoke(new TeamChatCompromisedEvent$SetIncludeGroups(((Boolean) obj).booleanValue()));
                return unit;
        }
    }
}
