package io.element.android.features.preferences.impl.teamchat.workapps;

import android.content.Context;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.cash.molecule.ActionLambda;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.appnav.root.RootPresenter;
import io.element.android.features.reportroom.impl.NavigateUpReference;
import io.element.android.features.reportroom.impl.RecomposeBlock;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KFunction;

/**
 * Node for the work apps install screen, which sends user actions and back navigation to the view.
 */
public final class TeamChatInstallAppsNode extends Node {
    public final RootPresenter presenter;
    public final TeamChatWorkApps workApps;

    public TeamChatInstallAppsNode(BuildContext buildContext, List plugins, RootPresenter presenter, TeamChatWorkApps workApps) {
        super(buildContext, plugins, 2);
        this.presenter = presenter;
        this.workApps = workApps;
    }

    public final void View(Modifier modifier, GapComposer composer, int changed) {
        modifier.getClass();
        composer.startRestartGroup(1021484180);
        // Each parameter sets one of two bits, 4 or 2 for the modifier and 32 or 16 for this node,
        // to say whether it changed.
        int dirty = changed | (composer.changed(modifier) ? 4 : 2) | (composer.changed(this) ? 32 : 16);

        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            TeamChatInstallAppsState state = presenter.present_17(composer);

            // Get context for the action callback
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);

            // Create action callback
            boolean changedAction = ((dirty & 0x70) == 32 | composer.changedInstance(context) | composer.changedInstance(state));
            Object rememberedValue = composer.rememberedValue();
            if (changedAction || rememberedValue == Composer$Companion.Empty) {
                // The action callback is cached in its own remembered slot, read before the
                // navigation slot, so the order of the two reads must stay fixed.
                rememberedValue = new ActionLambda(this, context, state, 27);
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 onAction = (Function1) rememberedValue;

            // Create navigation callback
            int navKey = dirty & 0x70;
            boolean changedKey = navKey == 32;
            // This second read takes the next remembered slot, the one for the navigation
            // callback.
            rememberedValue = composer.rememberedValue();
            if (changedKey || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new NavigateUpReference(0, this, TeamChatInstallAppsNode.class, "navigateUp", "navigateUp()V", 0, 25);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onBackPressed = (Function0) (KFunction) rememberedValue;

            // Call the view
            TeamChatInstallAppsViewKt.TeamChatInstallAppsView(
                    state,
                    onAction,
                    onBackPressed,
                    modifier,
                    composer,
                    dirty << 9 & 0x1C00 | 8
            );
        } else {
            composer.skipToGroupEnd();
        }

        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            // The last number passed here tells this recompose block apart from the one used for
            // the updates node.
            scope.block = new RecomposeBlock(this, modifier, changed, 2);
        }
    }
}
