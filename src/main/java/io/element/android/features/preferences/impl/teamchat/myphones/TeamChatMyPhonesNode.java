/*
 * Appyx node for the my-phones screen, rendered entirely from the Compose View method rather than
 * through the default node view. Each recomposition asks the presenter for a fresh
 * TeamChatMyPhonesState and passes it, with a remembered back callback that calls navigateUp, to
 * TeamChatMyPhonesView. The nested MetroFactory builds a node by pulling a presenter from its
 * provider on each create call.
 */
package io.element.android.features.preferences.impl.teamchat.myphones;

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

public final class TeamChatMyPhonesNode extends Node {
    public final TeamChatMyPhonesPresenter presenter;

    public TeamChatMyPhonesNode(BuildContext buildContext, List list, TeamChatMyPhonesPresenter teamChatMyPhonesPresenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = teamChatMyPhonesPresenter;
    }

    @Override
    public final void View(Modifier modifier, Composer gapComposer, int i) {
        modifier.getClass();
        gapComposer = gapComposer.startRestartGroup(-1818860674);
        // The caller's bits are kept per slot; otherwise changed() marks modifier with 4 or 2 and
        // this node with 32 or 16, for changed or unchanged.
        int changed = i | ((i & 6) == 0 ? (gapComposer.changed(modifier) ? 4 : 2) : 0) | ((i & 48) == 0 ? (gapComposer.changed(this) ? 32 : 16) : 0);
        // Both parameters unchanged give 18, letting shouldExecute skip the body unless bit 1
        // forces it.
        if (gapComposer.shouldExecute((changed & 19) != 18, changed & 1)) {
            TeamChatMyPhonesState present = this.presenter.present(gapComposer, 0);
            int i2 = changed << 6;
            // A new back lambda is made only when this node changed, so it always calls navigateUp
            // on the current node.
            boolean z = (changed & 112) == 32;
            Object rememberedValue = gapComposer.rememberedValue();
            if (z || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                gapComposer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            // The modifier's change bits, shifted by 6 into the view's third parameter slot (mask
            // 896), are combined with the fixed 8.
            TeamChatMyPhonesViewKt.TeamChatMyPhonesView(present, function0, modifier, gapComposer, 8 | (i2 & 896), 0);
        } else {
            gapComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Reruns only this scope later; i | 1 makes that rerun execute instead of skip.
            endRestartGroup.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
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

        public final TeamChatMyPhonesNode create(BuildContext buildContext, List<Plugin> plugins) {
            // The presenter comes from the provider on each create, so each node holds whatever
            // instance the provider returns at that time.
            return new TeamChatMyPhonesNode(buildContext, plugins, (TeamChatMyPhonesPresenter) presenter.invoke());
        }
    }
}
