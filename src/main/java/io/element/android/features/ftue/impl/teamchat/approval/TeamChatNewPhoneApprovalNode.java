package io.element.android.features.ftue.impl.teamchat.approval;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.ftue.impl.FtueFlowNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomPresenter;

import java.util.List;

/**
 * Node that renders the new-phone approval screen from presenter state.
 */
public final class TeamChatNewPhoneApprovalNode extends Node {
    public final ReportRoomPresenter presenter;

    public TeamChatNewPhoneApprovalNode(BuildContext buildContext, List list, ReportRoomPresenter presenter) {
        super(buildContext, list, 2);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changedFlags) {
        modifier.getClass();
        composer.startRestartGroup(-881757396);
        int dirty = (composer.changed(modifier) ? 4 : 2) | changedFlags | (composer.changed(this) ? 32 : 16);
        // Body runs unless modifier and node are both unchanged (masked flags equal 18).
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // The presenter is called inside composition each pass, so its state follows
            // recomposition.
            TeamChatNewPhoneApprovalNodeKt.TeamChatNewPhoneApprovalView(this.presenter.present_18(composer), modifier,
                    composer, dirty << 3 & 0x70, 0);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new FtueFlowNode$$ExternalSyntheticLambda0(this, modifier, changedFlags, 13);
        }
    }
}
