/*
 * Hosts the recovery key screen as an Appyx node. At build time it finds its single Callback
 * plugin. On each run of its composable group it marks the screen protected, asks the presenter
 * for state and hands the view four actions. Three actions go to the callback or up the back
 * stack. The fourth first sends ResetIdentityOpened to the state's eventSink and then opens reset
 * identity. The Metro factory supplies the presenter and leaves the build context and plugins to
 * its caller.
 */
package io.element.android.features.securebackup.impl.teamchat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.libraries.mediaviewer.impl.TeamChatProtectedScreenKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import dev.zacsweers.metro.Provider;

public final class TeamChatRecoveryKeyNode extends Node {
    /** What the secure backup flow opens from this screen. */
    public interface Callback extends Plugin {
        void navigateToEnterRecoveryKey();

        void navigateToResetIdentity();
    }

    public final PollHistoryPresenter presenter;
    public final Callback callback;

    public TeamChatRecoveryKeyNode(BuildContext buildContext, List plugins, PollHistoryPresenter presenter) {
        // The plugin list is given to Node first, so the search below reads it back through
        // getPlugins.
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
        // Exactly one callback plugin is expected among the node's plugins.
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : getPlugins()) {
            if (plugin instanceof Callback) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull returns null both when nothing matches and when more than one plugin
        // matches, so two Callback plugins fail the same way as none.
        Object callbackPlugin = CollectionsKt.singleOrNull(callbacks);
        if (callbackPlugin == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (Callback) callbackPlugin;
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, Composer gapComposer, int i) {
        gapComposer = gapComposer.startRestartGroup(-1359320412);
        // The low bits record whether the modifier changed (4, otherwise 2) and whether this node
        // changed (32, otherwise 16). These are merged with the incoming flags in i.
        int i3 = (gapComposer.changed(modifier) ? 4 : 2) | i | (gapComposer.changed(this) ? 32 : 16);
        // The body may be skipped only when the masked bits show nothing changed. For example, i
        // of 0 with no changes gives 2|16 = 18, which masked with 19 is 18, so the first argument
        // is false.
        if (gapComposer.shouldExecute((i3 & 19) != 18, i3 & 1)) {
            TeamChatProtectedScreenKt.TeamChatProtectedScreen(gapComposer, 0);
            // The state is read inside the group, so each run passes the view the presenter's
            // current state and its eventSink.
            TeamChatRecoveryKeyState state = this.presenter.presentRecoveryKey(gapComposer, 0);
            Callback callback = this.callback;
            // The view takes its actions in this order: enter recovery key, reset identity,
            // navigate up, then, after the modifier, the reset that reports itself first.
            TeamChatRecoveryKeyViewKt.TeamChatRecoveryKeyView(state, () -> {
                callback.navigateToEnterRecoveryKey();
                return Unit.INSTANCE;
            }, () -> {
                callback.navigateToResetIdentity();
                return Unit.INSTANCE;
            }, () -> {
                navigateUp();
                return Unit.INSTANCE;
            }, modifier, () -> {
                // The reset the presenter asked for is opened once.
                state.eventSink.invoke(TeamChatRecoveryKeyEvent$ResetIdentityOpened.INSTANCE);
                callback.navigateToResetIdentity();
                return Unit.INSTANCE;
            }, gapComposer, 0);
        } else {
            gapComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart lambda recomposes only this View with the same modifier, setting bit 1
            // in the flags it passes back.
            endRestartGroup.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        /**
         * The provider is untyped and is cast when create runs, so it must yield a
         * PollHistoryPresenter.
         */
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        public final TeamChatRecoveryKeyNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Each call takes a presenter from the provider and builds a new node, and that node's
            // constructor throws unless the plugins hold exactly one Callback.
            return new TeamChatRecoveryKeyNode(buildContext, plugins, (PollHistoryPresenter) presenter.invoke());
        }
    }
}
