/*
 * Appyx node that renders the new-phone approval screen from its presenter. On each run of View,
 * it calls present for the current state and hands that state, with the modifier, to
 * TeamChatNewPhoneApprovalView. Unlike the tour and profile picture nodes, it looks for no
 * Callback plugin. Metro's factory builds it with a presenter taken from a provider.
 */
package io.element.android.features.ftue.impl.teamchat.approval;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import java.util.List;

import kotlin.Unit;

public final class TeamChatNewPhoneApprovalNode extends Node {
    public final TeamChatNewPhoneApprovalPresenter presenter;

    public TeamChatNewPhoneApprovalNode(BuildContext buildContext, List list, TeamChatNewPhoneApprovalPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changedFlags) {
        modifier.getClass();
        composer = composer.startRestartGroup(-881757396);
        int dirty = (composer.changed(modifier) ? 4 : 2) | changedFlags | (composer.changed(this) ? 32 : 16);
        // The body is skipped only when dirty & 0x13 equals 18, meaning the modifier and node are
        // unchanged and bit 1 is clear; skipToGroupEnd then keeps the earlier output.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            // present runs on every pass through the body, and its result goes straight to the
            // view; the modifier's change bits are shifted into the view's second slot.
            TeamChatNewPhoneApprovalNodeKt.TeamChatNewPhoneApprovalView(this.presenter.present(composer, 0), modifier,
                    composer, dirty << 3 & 0x70, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory of the node: the graph passes the presenter's factory. */
    public static final class MetroFactory {
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        public TeamChatNewPhoneApprovalNode create(BuildContext buildContext, List<Plugin> plugins) {
            // The provider is invoked on each create call, so each node holds whatever presenter
            // the graph provides then.
            return new TeamChatNewPhoneApprovalNode(buildContext, plugins, (TeamChatNewPhoneApprovalPresenter) presenter.invoke());
        }
    }
}
