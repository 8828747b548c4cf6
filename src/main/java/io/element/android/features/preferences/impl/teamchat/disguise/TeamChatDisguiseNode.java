/*
 * Hosts the disguise settings screen as a navigation node. On each composition it asks the
 * presenter for the current state and passes it, together with a back callback, to
 * TeamChatDisguiseView. The back callback is remembered and rebuilt only when the node instance
 * changes. The restart scope re-invokes View with the same modifier when Compose recomposes it.
 * MetroFactory builds nodes and pulls the presenter from its provider on each create call.
 */
package io.element.android.features.preferences.impl.teamchat.disguise;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import dev.zacsweers.metro.Provider;
import com.bumble.appyx.core.plugin.Plugin;

public final class TeamChatDisguiseNode extends Node {
    public final TeamChatDisguisePresenter presenter;

    public TeamChatDisguiseNode(BuildContext buildContext, List list, TeamChatDisguisePresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, Composer gapComposer, int changed) {
        // A null modifier fails here with NullPointerException.
        modifier.getClass();
        gapComposer = gapComposer.startRestartGroup(-303683409);
        // Bits 1 and 2 describe the modifier (4 means changed, 2 means same) and bits 4 and 5
        // describe this node (32 means changed, 16 means same). Bits the caller already set are
        // kept.
        int dirty = changed | ((changed & 6) == 0 ? (gapComposer.changed(modifier) ? 4 : 2) : 0) | ((changed & 48) == 0 ? (gapComposer.changed(this) ? 32 : 16) : 0);
        // Mask 19 covers the force bit and both "same" bits. A result of 18 means both arguments
        // are unchanged and nothing forces a run, so the body may be skipped.
        if (gapComposer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            TeamChatDisguiseState state = this.presenter.present(gapComposer, 0);
            // A value of 32 means the node itself changed, so the remembered callback must be
            // rebuilt to capture the new instance.
            boolean invalid = (dirty & 112) == 32;
            Object navigateUp = gapComposer.rememberedValue();
            if (invalid || navigateUp == Composer.Companion.getEmpty()) {
                navigateUp = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                gapComposer.updateRememberedValue(navigateUp);
            }
            // (dirty << 6) & 896 moves the modifier's bits into the third parameter slot. For
            // example, changed 4 becomes 256, which is where the view reads "modifier changed".
            TeamChatDisguiseSettingsKt.TeamChatDisguiseView(state, (Function0) navigateUp, modifier, gapComposer, (dirty << 6) & 896, 0);
        } else {
            gapComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        // This is null when nothing in the group can trigger recomposition. Otherwise the lambda
        // re-runs View with changed | 1, which forces execution.
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        /**
         * The result is cast to TeamChatDisguisePresenter, so a provider of any other type fails
         * with ClassCastException inside create.
         */
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        /**
         * Each call builds a new node with the presenter the provider returns at that moment.
         */
        public final TeamChatDisguiseNode create(BuildContext buildContext, List<Plugin> plugins) {
            return new TeamChatDisguiseNode(buildContext, plugins, (TeamChatDisguisePresenter) presenter.invoke());
        }
    }
}
