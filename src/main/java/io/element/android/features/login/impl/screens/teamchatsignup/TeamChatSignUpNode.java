package io.element.android.features.login.impl.screens.teamchatsignup;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.logout.impl.LogoutNode$$ExternalSyntheticLambda0;
import io.element.android.features.logout.impl.LogoutNode$View$1$1;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Node for the team chat sign-up screen; it handles navigating up itself instead of through a
 * callback plugin.
 */
public final class TeamChatSignUpNode extends Node {
    public final TeamChatSignUpPresenter presenter;

    public TeamChatSignUpNode(final BuildContext buildContext, final List list, final TeamChatSignUpPresenter presenter) {
        super(buildContext, list, 2);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        modifier.getClass();
        composer.startRestartGroup(2137748735);
        int flags = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            final TeamChatSignUpState teamChatSignUpState =
                    this.presenter.present(8, composer);
            // True when this node's slot (bits 4–6) reports a change, so navigateUp is rebound to
            // the current node instance.
            final boolean thisChanged = (flags & 0x70) == 32;
            Object onNavigateUp = composer.rememberedValue();
            if (thisChanged || onNavigateUp == Composer$Companion.Empty) {
                onNavigateUp = new LogoutNode$View$1$1(0,
                        this,
                        TeamChatSignUpNode.class,
                        "navigateUp",
                        "navigateUp()V",
                        0,
                        14);
                composer.updateRememberedValue(onNavigateUp);
            }
            // The modifier is the third argument here, so its change bits shift by 6 into mask
            // 0x380 (0xe << 6).
            TeamChatSignUpViewKt.TeamChatSignUpView(
                    teamChatSignUpState,
                    (Function0) (KFunction) onNavigateUp,
                    modifier,
                    composer,
                    8 | flags << 6 & 0x380,
                    0);
        } else {
            composer.skipToGroupEnd();
        }
        final RecomposeScopeImpl recomposeScopeImpl =
                composer.endRestartGroup();
        if (recomposeScopeImpl != null) {
            // The captured node, modifier and changed let this composable be rerun on its own when
            // invalidated.
            recomposeScopeImpl.block =
                    new LogoutNode$$ExternalSyntheticLambda0(this, modifier, changed, 22);
        }
    }
}
