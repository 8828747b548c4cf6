/*
 * Function2 that a composer calls to redraw MessageComposerViewKt.TeamChatSendQueueBar with the
 * summary, flag and callback captured at construction. Both $r8$classId branches make the
 * identical call, so the id has no visible effect here.
 */
package io.element.android.features.messages.impl.messagecomposer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;

import io.element.android.features.teamchatoutbox.api.TeamChatSendQueueSummary;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TeamChatOutboxViewsKt$$ExternalSyntheticLambda17 implements Function2 {
    public final int $r8$classId;
    public final TeamChatSendQueueSummary f$0;
    public final boolean f$1;
    public final Function0 f$2;

    /**
     * The int i argument is dropped; only i2 is kept as the id.
     */
    public TeamChatOutboxViewsKt$$ExternalSyntheticLambda17(TeamChatSendQueueSummary teamChatSendQueueSummary, boolean z, Function0 function0, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = teamChatSendQueueSummary;
        this.f$1 = z;
        this.f$2 = function0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        Function0 function0 = this.f$2;
        boolean z = this.f$1;
        TeamChatSendQueueSummary summary = this.f$0;
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                MessageComposerViewKt.TeamChatSendQueueBar(summary, z, function0, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            default:
                MessageComposerViewKt.TeamChatSendQueueBar(summary, z, function0, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
        }
    }
}
