package io.element.android.features.preferences.impl.teamchat.myphones;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$View$1$1;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Node for the "my phones" device list; its recomposition bookkeeping mirrors the language node.
 */
public final class TeamChatMyPhonesNode extends Node {
    public final TeamChatMyPhonesPresenter presenter;

    public TeamChatMyPhonesNode(BuildContext buildContext, List list, TeamChatMyPhonesPresenter teamChatMyPhonesPresenter) {
        super(buildContext, list, 2);
        this.presenter = teamChatMyPhonesPresenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer gapComposer, int i) {
        modifier.getClass();
        gapComposer.startRestartGroup(-1818860674);
        int changed = i | (gapComposer.changed(modifier) ? 4 : 2) | (gapComposer.changed(this) ? 32 : 16);
        // Body runs only when recomposition is forced or the modifier or node changed; 18 means
        // both report "unchanged".
        if (gapComposer.shouldExecute(changed & 1, (changed & 19) != 18)) {
            TeamChatMyPhonesState present = this.presenter.present(TeamChatMyPhonesPresenter.$stable, gapComposer);
            int i2 = changed << 6;
            // A new navigateUp reference is built only when this node changed or nothing has been
            // remembered yet.
            boolean z = (changed & 112) == 32;
            Object rememberedValue = gapComposer.rememberedValue();
            if (z || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new ReportRoomNode$View$1$1(0, this, TeamChatMyPhonesNode.class, "navigateUp", "navigateUp()V", 0, 19);
                gapComposer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) ((KFunction) rememberedValue);
            // Passes the modifier's change bits shifted into the third parameter slot, plus the
            // caller flag 8.
            TeamChatMyPhonesViewKt.TeamChatMyPhonesView(present, function0, modifier, gapComposer, 8 | (i2 & 896), 0);
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, i, 18);
        }
    }
}
