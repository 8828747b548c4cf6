/*
 * Screen node that draws nothing through Appyx's own view and renders in its composable View
 * instead. View takes TeamChatAppUpdatesState from presenter.presentAppUpdates, wraps navigateUp
 * in a remembered callback, and passes both, with the modifier, to TeamChatAppUpdatesView.
 * MetroFactory builds each node with a presenter pulled from its provider.
 */
package io.element.android.features.preferences.impl.teamchat.updates;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import dev.zacsweers.metro.Provider;
import com.bumble.appyx.core.plugin.Plugin;

public final class TeamChatAppUpdatesNode extends Node {
    public final PollHistoryPresenter presenter;

    public TeamChatAppUpdatesNode(BuildContext buildContext, List plugins, PollHistoryPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        // Dereferences modifier, so a null modifier fails here with a NullPointerException.
        modifier.getClass();
        composer = composer.startRestartGroup(619400017);
        // Each parameter has three flag bits. Modifier uses the low slot (4 changed, 2 same) and
        // this uses the next slot (32 changed, 16 same), and a slot is filled only when the caller
        // left it unknown.
        int dirty = changed | ((changed & 6) == 0 ? (composer.changed(modifier) ? 4 : 2) : 0) | ((changed & 48) == 0 ? (composer.changed(this) ? 32 : 16) : 0);

        // Skipping is allowed only when the masked bits equal 18: modifier same (2), this same
        // (16) and bit 1 clear. For example, a changed modifier gives 4|16=20, which masks to 16,
        // so the body runs.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            TeamChatAppUpdatesState state = presenter.presentAppUpdates(composer, 0);

            // Create navigation callback
            int navKey = dirty & 0x70;
            // Rebuilds the callback only when this changed, so the lambda never keeps calling
            // navigateUp on an old node.
            boolean changedKey = navKey == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changedKey || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onNavigateBack = (Function0) rememberedValue;

            // Call the view
            TeamChatAppUpdatesViewKt.TeamChatAppUpdatesView(
                    state,
                    onNavigateBack,
                    modifier,
                    composer,
                    dirty << 6 & 0x380
            );
        } else {
            composer.skipToGroupEnd();
        }

        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> {
                // Re-runs View with the same modifier, and bit 1 is set to force the rerun when
                // Compose restarts this scope.
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        public final TeamChatAppUpdatesNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Calls invoke on the provider for each create, so each node receives whatever
            // presenter the provider returns at that moment.
            return new TeamChatAppUpdatesNode(buildContext, plugins, (PollHistoryPresenter) presenter.invoke());
        }
    }
}
