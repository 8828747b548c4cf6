/*
 * One Function1 class serving two Boolean callbacks of the screen guards section, chosen by the
 * class id given at construction: id 0 sends SetFaceDownLock, any other id sends SetPrivacyBlur.
 * Either way the event goes to the event sink of the state captured in the constructor, and Unit
 * is returned.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamChatScreenGuardsSectionKt$$ExternalSyntheticLambda2 implements Function1 {
    public final int $r8$classId;
    public final TeamChatScreenGuardsState f$0;

    @Override
    public final Object invoke(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                Unit unit = Unit.INSTANCE;
                TeamChatScreenGuardsState teamChatScreenGuardsState = this.f$0;
                // The argument must be a non-null Boolean; anything else fails with a cast or
                // unboxing exception before an event is sent.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                teamChatScreenGuardsState.getEventSink().invoke(new TeamChatScreenGuardsEvent$SetFaceDownLock(booleanValue));
                return unit;
            default:
                Unit unit2 = Unit.INSTANCE;
                TeamChatScreenGuardsState teamChatScreenGuardsState2 = this.f$0;
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                teamChatScreenGuardsState2.getEventSink().invoke(new TeamChatScreenGuardsEvent$SetPrivacyBlur(booleanValue2));
                return unit2;
        }
    }

    public TeamChatScreenGuardsSectionKt$$ExternalSyntheticLambda2(TeamChatScreenGuardsState teamChatScreenGuardsState, int classId) {
        this.$r8$classId = classId;
        this.f$0 = teamChatScreenGuardsState;
    }
}
