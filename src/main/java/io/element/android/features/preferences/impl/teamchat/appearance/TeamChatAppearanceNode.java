/*
 * Appyx node for the appearance screen. Its View composable asks the presenter for a
 * TeamChatAppearanceState on each composition and renders it with TeamChatAppearanceView, passing
 * a back action that calls navigateUp. The nested MetroFactory builds the node by taking a fresh
 * presenter from its provider.
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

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

/**
 * Node wrapper for the Team Chat appearance screen.
 */
public final class TeamChatAppearanceNode extends Node {
    public final TeamChatAppearancePresenter presenter;

    public TeamChatAppearanceNode(BuildContext buildContext, List plugins, TeamChatAppearancePresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int i) {
        composer = composer.startRestartGroup(751075117);
        // Bits 1–3 of the flags describe modifier (4 means changed, 2 means unchanged), and bits
        // 4–6 describe this node (32 means changed, 16 means unchanged). The caller's flags in i
        // are ORed in.
        int i2 = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        // The body is skipped only when the masked value is exactly 18: both arguments are
        // unchanged and bit 0, the force flag, is clear.
        if (composer.shouldExecute((i2 & 19) != 18, i2 & 1)) {
            TeamChatAppearanceState state = this.presenter.present(composer, 0);
            // The back lambda is rebuilt only when this node changed, or when nothing has been
            // remembered yet.
            boolean changed = (i2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            // Shifting left by 6 moves the modifier's bits 1–3 into bits 7–9 (mask 896), the slot
            // of the third argument. For example, a changed flag of 4 becomes 256.
            TeamChatAppearanceViewKt.TeamChatAppearanceView(state, (Function0) rememberedValue, modifier, composer, (i2 << 6) & 896);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Recomposition calls View again with bit 0 set, which forces the body to run.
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

        public final TeamChatAppearanceNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Each create call invokes the provider, so every node built here gets its own
            // presenter instance, cast to TeamChatAppearancePresenter.
            return new TeamChatAppearanceNode(buildContext, plugins, (TeamChatAppearancePresenter) presenter.invoke());
        }
    }
}
