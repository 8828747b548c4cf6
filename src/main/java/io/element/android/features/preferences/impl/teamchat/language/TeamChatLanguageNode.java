package io.element.android.features.preferences.impl.teamchat.language;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.google.android.gms.internal.mlkit_translate.zzrq;

import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$View$1$1;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Screen node that renders the language settings from its presenter's state and exits via
 * navigateUp.
 */
public final class TeamChatLanguageNode extends Node {
    public final TeamChatLanguagePresenter presenter;

    public TeamChatLanguageNode(BuildContext buildContext, List list, TeamChatLanguagePresenter teamChatLanguagePresenter) {
        super(buildContext, list, 2);
        this.presenter = teamChatLanguagePresenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer gapComposer, int i) {
        modifier.getClass();
        gapComposer.startRestartGroup(1165840086);
        // Bit 4 or 2 records whether modifier changed, and bit 32 or 16 whether this node changed;
        // a caller-supplied value in i overrides them.
        int changed = i | (gapComposer.changed(modifier) ? 4 : 2) | (gapComposer.changed(this) ? 32 : 16);
        // Body is skipped only when recomposition is optional and neither argument changed; 18
        // means both flags report "unchanged".
        if (gapComposer.shouldExecute(changed & 1, (changed & 19) != 18)) {
            TeamChatLanguageState state = this.presenter.present(gapComposer);
            int i2 = changed << 6;
            // The navigateUp reference is rebuilt only when this node changed, so the view does
            // not receive a new lambda on every recomposition.
            boolean z = (changed & 112) == 32;
            Object rememberedValue = gapComposer.rememberedValue();
            if (z || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new ReportRoomNode$View$1$1(0, this, TeamChatLanguageNode.class, "navigateUp", "navigateUp()V", 0, 17);
                gapComposer.updateRememberedValue(rememberedValue);
            }
            // Shifting by 6 moves the modifier's change bits into the third parameter slot, which
            // 896 masks out.
            zzrq.TeamChatLanguageView(state, (Function0) ((KFunction) rememberedValue), modifier, gapComposer, i2 & 896);
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Registers a restart block so Compose can call View again with the same arguments
            // when only this scope is invalidated.
            endRestartGroup.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, i, 17);
        }
    }
}
