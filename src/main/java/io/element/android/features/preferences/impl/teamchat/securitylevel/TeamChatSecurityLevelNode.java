package io.element.android.features.preferences.impl.teamchat.securitylevel;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.login.impl.login.LoginModePresenter;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$View$1$1;
import io.element.android.features.reportroom.impl.ReportRoomPresenter;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Screen node that shows the security-level view with the screen-guards section in its content
 * slot.
 */
public final class TeamChatSecurityLevelNode extends Node {
    public final ReportRoomPresenter presenter;
    public final LoginModePresenter screenGuardsPresenter;

    @Override
    public final void View(Modifier modifier, GapComposer composer, final int changed) {
        modifier.getClass();
        composer.startRestartGroup(-423318319);
        // Packs change flags for the composer: bits 4 or 2 report whether modifier changed, bits
        // 32 or 16 whether this node changed.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // Skips the body only when neither input changed and skipping is allowed; otherwise both
        // presenters run again.
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            TeamChatSecurityLevelState securityLevelState = this.presenter.present_3(composer);
            TeamChatScreenGuardsState screenGuardsState = this.screenGuardsPresenter.present_10(composer);
            // Checks the node's two flag bits so that a new node instance rebuilds the
            // up-navigation callback.
            boolean thisChanged = (112 & dirty) == 32;
            Object remembered = composer.rememberedValue();
            // The callback is cached across recompositions and rebuilt only for a new node or on
            // first composition.
            if (thisChanged || remembered == Composer$Companion.Empty) {
                remembered = new ReportRoomNode$View$1$1(0, this, TeamChatSecurityLevelNode.class, "navigateUp", "navigateUp()V", 0, 20);
                composer.updateRememberedValue(remembered);
            }
            // Moves the modifier's change bits into the slot the view expects; 0xc00 marks the
            // content lambda as stable.
            TeamChatSecurityLevelViewKt.TeamChatSecurityLevelView(securityLevelState, (Function0) ((KFunction) remembered), modifier, Expect_jvmKt.rememberComposableLambda(1935872011, true, new TeamChatTorNode$$ExternalSyntheticLambda0(22, screenGuardsState, this), composer), composer, 0xc00 | dirty << 6 & 896, 0);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart block recomposes this View with the same modifier and change flags.
            scope.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, changed, 23);
        }
    }

    public TeamChatSecurityLevelNode(BuildContext buildContext, List list, ReportRoomPresenter reportRoomPresenter, LoginModePresenter loginModePresenter) {
        // The constant 2 is passed to the Node superclass together with the build context and
        // plugin list.
        super(buildContext, list, 2);
        this.presenter = reportRoomPresenter;
        this.screenGuardsPresenter = loginModePresenter;
    }
}
