/*
 * Appyx node for the language preference screen, which draws nothing through the default node view
 * and renders entirely in the Compose View method. On each recomposition View asks the presenter
 * for the current TeamChatLanguageState and passes it, with a back callback that calls navigateUp,
 * to TeamChatLanguageView. The nested MetroFactory builds a node by taking a presenter from its
 * provider on each create call.
 */
package io.element.android.features.preferences.impl.teamchat.language;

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

public final class TeamChatLanguageNode extends Node {
    public final TeamChatLanguagePresenter presenter;

    public TeamChatLanguageNode(BuildContext buildContext, List list, TeamChatLanguagePresenter teamChatLanguagePresenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = teamChatLanguagePresenter;
    }

    @Override
    public final void View(Modifier modifier, Composer gapComposer, int i) {
        modifier.getClass();
        gapComposer = gapComposer.startRestartGroup(1165840086);
        // Bits 1–2 record whether modifier changed and bits 4–5 whether this node changed; if the
        // caller already set a slot it is kept, otherwise changed() adds 4 or 32 for a change and
        // 2 or 16 for none.
        int changed = i | ((i & 6) == 0 ? (gapComposer.changed(modifier) ? 4 : 2) : 0) | ((i & 48) == 0 ? (gapComposer.changed(this) ? 32 : 16) : 0);
        // 18 is 2|16, both parameters unchanged; with bit 1 also clear, shouldExecute may skip the
        // body and keep the previous output.
        if (gapComposer.shouldExecute((changed & 19) != 18, changed & 1)) {
            TeamChatLanguageState state = this.presenter.present(gapComposer, 0);
            int i2 = changed << 6;
            // True only when this node itself changed (32), which forces a new back lambda bound
            // to the current node instead of reusing the remembered one.
            boolean z = (changed & 112) == 32;
            Object rememberedValue = gapComposer.rememberedValue();
            if (z || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                gapComposer.updateRememberedValue(rememberedValue);
            }
            // Shifting by 6 moved the modifier's change bits into the view's third parameter slot,
            // which the 896 mask keeps.
            TeamChatLanguageViewKt.TeamChatLanguageView(state, (Function0) rememberedValue, modifier, gapComposer, i2 & 896, 0);
        } else {
            gapComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Stores how to rerun View for this scope alone; i | 1 forces that rerun to execute
            // instead of skipping.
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

        public final TeamChatLanguageNode create(BuildContext buildContext, List<Plugin> plugins) {
            return new TeamChatLanguageNode(buildContext, plugins, (TeamChatLanguagePresenter) presenter.invoke());
        }
    }
}
