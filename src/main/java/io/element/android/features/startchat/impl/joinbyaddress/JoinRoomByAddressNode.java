/*
 * Appyx navigation node for the join-by-address screen. At construction it finds its navigator
 * among the plugins it was given and hands it to the presenter factory. On each composition it
 * asks the presenter for state and renders that state with JoinRoomByAddressView. MetroFactory
 * builds the node from a provider of that presenter factory.
 */
package io.element.android.features.startchat.impl.joinbyaddress;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import io.element.android.features.startchat.DefaultStartChatNavigator;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class JoinRoomByAddressNode extends Node {
    public final JoinRoomByAddressPresenter presenter;

    public JoinRoomByAddressNode(BuildContext buildContext, List list, JoinRoomByAddressPresenter.Factory presenterFactory) {
        // EmptyNodeView is passed because View is overridden below to draw the screen itself. The
        // plugin list must reach super before getPlugins is read on the next line.
        super(buildContext, EmptyNodeView.INSTANCE, list);
        // Takes the first plugin that is a DefaultStartChatNavigator. CollectionsKt.first throws
        // NoSuchElementException when none was passed, so callers must include one.
        DefaultStartChatNavigator defaultStartChatNavigator = (DefaultStartChatNavigator)CollectionsKt.first(CollectionsKt.filterIsInstance(getPlugins(), DefaultStartChatNavigator.class));
        this.presenter = presenterFactory.create(defaultStartChatNavigator);
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(-1215120247);
        // Compose change flags: 4 or 2 marks the modifier as changed or unchanged, and 32 or 16
        // does the same for this node. Both are merged with the flags the caller passed in.
        int n = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // The body runs unless the flags show that nothing changed, in which case the group is
        // skipped.
        if (composer.shouldExecute((n & 0x13) != 18, n & 1)) {
            // Shifting the flags left by three moves the modifier's change bits into the slot of
            // JoinRoomByAddressView's second parameter, where the modifier is passed.
            JoinRoomByAddressViewKt.JoinRoomByAddressView(this.presenter.present(composer, 0), modifier, composer, n << 3 & 0x70, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // Registers a restart lambda so Compose can re-run this View on its own, passing the
            // original flags with the lowest bit set.
            scope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory of the node: the graph passes the presenter's factory. */
    public static final class MetroFactory {
        public final Provider<?> presenterFactory;

        public MetroFactory(Provider<?> presenterFactory) {
            this.presenterFactory = presenterFactory;
        }

        public JoinRoomByAddressNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Reads the presenter factory from the provider each time a node is built and casts
            // it. A provider of another type fails with ClassCastException.
            return new JoinRoomByAddressNode(buildContext, plugins, (JoinRoomByAddressPresenter.Factory) presenterFactory.invoke());
        }
    }
}
