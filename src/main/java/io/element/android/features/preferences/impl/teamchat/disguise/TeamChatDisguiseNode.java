package io.element.android.features.preferences.impl.teamchat.disguise;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$View$1$1;
import io.element.android.features.space.impl.leave.LeaveSpacePresenter;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Navigation node hosting the disguise settings screen; it holds a presenter and adds no other
 * state.
 */
public final class TeamChatDisguiseNode extends Node {
    public final LeaveSpacePresenter presenter;

    public TeamChatDisguiseNode(BuildContext buildContext, List list, LeaveSpacePresenter leaveSpacePresenter) {
        super(buildContext, list, 2);
        this.presenter = leaveSpacePresenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer gapComposer, int changed) {
        modifier.getClass();
        gapComposer.startRestartGroup(-303683409);
        // Low bit pairs per parameter: 4 or 32 marks a changed argument, 2 or 16 an unchanged one.
        int dirty = changed | (gapComposer.changed(modifier) ? 4 : 2) | (gapComposer.changed(this) ? 32 : 16);
        // Skips the body only when neither the modifier nor this node changed and the caller
        // allows skipping.
        if (gapComposer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            TeamChatDisguiseState state = this.presenter.present_10(gapComposer);
            // The remembered navigateUp callback is rebuilt only when this node instance changed.
            boolean invalid = (dirty & 112) == 32;
            Object navigateUp = gapComposer.rememberedValue();
            if (invalid || navigateUp == Composer$Companion.Empty) {
                navigateUp = new ReportRoomNode$View$1$1(0, this, TeamChatDisguiseNode.class, "navigateUp", "navigateUp()V", 0, 15);
                gapComposer.updateRememberedValue(navigateUp);
            }
            // Shifting dirty by six moves the modifier bits into the third parameter slot of the
            // view.
            TeamChatDisguiseSettingsKt.TeamChatDisguiseView(state, (Function0) ((KFunction) navigateUp), modifier, gapComposer, (dirty << 6) & 896, 0);
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Lets the runtime restart this group later with the same arguments.
            endRestartGroup.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, changed, 11);
        }
    }
}
