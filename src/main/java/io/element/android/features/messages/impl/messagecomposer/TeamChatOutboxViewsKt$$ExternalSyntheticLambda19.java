/*
 * Function2 that draws one Text for a TeamChatSendLater$Choice, chosen by $r8$classId. Id 0 shows
 * the label that MessageComposerViewKt.teamChatScheduledTimeLabel builds from choice.sendAt. Any
 * other id shows a fixed string resource chosen by the ordinal of choice.kind. Both bodies run
 * only when shouldExecute allows, and otherwise call skipToGroupEnd so the group is skipped as a
 * whole.
 */
package io.element.android.features.messages.impl.messagecomposer;

import androidx.compose.runtime.GapComposer;

import app.teamchat.android.R;


import io.element.android.features.teamchatoutbox.api.TeamChatSendLater$Choice;
import io.element.android.libraries.designsystem.theme.components.TextKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;

public final class TeamChatOutboxViewsKt$$ExternalSyntheticLambda19 implements Function2 {
    public final int $r8$classId;
    public final TeamChatSendLater$Choice f$0;

    public TeamChatOutboxViewsKt$$ExternalSyntheticLambda19(TeamChatSendLater$Choice choice, int i) {
        this.$r8$classId = i;
        this.f$0 = choice;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // Always false, so each ternary below reduces to the bit test itself.
        boolean z = false;
        TeamChatSendLater$Choice choice = this.f$0;
        switch (i) {
            case 0: {
                GapComposer composer = (GapComposer) obj;
                int intValue = (Integer) obj2;
                // Flags 2 give false and 0, so the composer may skip this body; flags 3 give true
                // and 1.
                if (composer.shouldExecute((intValue & 3) != 2 ? true : z, intValue & 1)) {
                    TextKt.Text_7emL0lc(MessageComposerViewKt.teamChatScheduledTimeLabel(choice.sendAt, composer, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                GapComposer composer2 = (GapComposer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute((intValue2 & 3) != 2 ? true : z, intValue2 & 1)) {
                    // Ordinal 0 keeps the one-hour default, 1 maps to tonight and 2 to tomorrow
                    // morning. For example, a kind with ordinal 1 shows
                    // teamchat_send_later_tonight.
                    int ordinal = choice.kind.ordinal();
                    int stringRes = R.string.teamchat_send_later_in_one_hour;
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            stringRes = R.string.teamchat_send_later_tonight;
                        } else {
                            if (ordinal == 2) {
                                stringRes = R.string.teamchat_send_later_tomorrow_morning;
                            } else {
                                // Ordinals above 2 throw, as an exhaustive when does.
                                throw new NoWhenBranchMatchedException();
                            }
                        }
                    }
                    TextKt.Text_7emL0lc(StringResources_androidKt.stringResource(stringRes, composer2, 0), null, 0L, null, null, 0, false, 0, 0, null, null, composer2, 0, 0, 4094);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
