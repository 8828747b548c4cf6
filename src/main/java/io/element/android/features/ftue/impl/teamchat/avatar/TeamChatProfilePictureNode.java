/*
 * Appyx node for the profile picture step that reports completion through a Callback plugin taken
 * from its plugin list. View asks the presenter for state on each composition, renders it, and
 * launches an effect keyed on state.isDone(). When that effect runs with isDone true, it calls
 * onProfilePictureDone. Because the effect relaunches only when the done value changes, a state
 * already done on first composition reports completion at once. Metro's factory supplies the
 * presenter from a provider.
 */
package io.element.android.features.ftue.impl.teamchat.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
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
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

/**
 * Profile picture step; it needs a Callback plugin to report back.
 */
public final class TeamChatProfilePictureNode extends Node {
    /** What the first-run flow does once the step is done. */
    public interface Callback extends Plugin {
        void onProfilePictureDone();
    }

    public final Callback callback;
    public final TeamChatProfilePicturePresenter presenter;

    /** Metro's factory of the node: the graph passes the presenter's provider. */
    public static final class MetroFactory {
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        public TeamChatProfilePictureNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Each create call invokes the provider afresh for the node's presenter.
            return new TeamChatProfilePictureNode(buildContext, plugins, (TeamChatProfilePicturePresenter) presenter.invoke());
        }
    }

    public TeamChatProfilePictureNode(BuildContext buildContext, List list, TeamChatProfilePicturePresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = presenter;
        // firstOrNull takes the first Callback, so extra Callback plugins are accepted and unused;
        // only a list with no Callback fails.
        Object single = CollectionsKt.firstOrNull(CollectionsKt.filterIsInstance(getPlugins(),
                Callback.class));
        if (single == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (Callback) (Plugin) single;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changedFlags) {
        modifier.getClass();
        composer = composer.startRestartGroup(-1583291698);
        int dirty = (composer.changed(modifier) ? 4 : 2) | changedFlags | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            TeamChatProfilePictureState state = this.presenter.present(composer, 0);
            // Used as the effect key: LaunchedEffect cancels and restarts its block only when this
            // value changes, for example from false to true.
            Boolean done = state.isDone();
            boolean changed = composer.changedInstance(state) | ((dirty & 0x70) == 32);
            Object rememberedValue = composer.rememberedValue();
            // Effect block is recreated when the state or the node instance changes
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                // Once the picture is saved, or the user already had one, the first run goes on.
                rememberedValue = (Function2<Object, Object, Object>) (scope, continuation) -> {
                    // A launch while isDone is false does nothing; the next change of the key to
                    // true relaunches the block and fires the callback.
                    if (state.isDone()) {
                        callback.onProfilePictureDone();
                    }
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            // A rebuilt block with the same key is not picked up until done changes, since
            // LaunchedEffect keeps the block it launched with.
            EffectsKt.LaunchedEffect(done, (Function2) rememberedValue, composer, 0);
            TeamChatProfilePictureViewKt.TeamChatProfilePictureView(state, modifier, composer, dirty << 3 & 0x70, 0);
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
}
