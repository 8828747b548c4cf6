/*
 * Appyx node for the calls screen that draws its own Compose view. On each composition, View asks
 * the presenter for the current state, keeps one remembered callback that calls this node's
 * navigateUp, and passes the state, the callback and the modifier to TeamChatCallsView. The
 * factory builds a node on each create call, with a presenter taken fresh from its provider.
 */
package io.element.android.features.call.impl.calls;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;

import dev.zacsweers.metro.Provider;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatCallsNode extends Node {

    public final TeamChatCallsPresenter presenter;

    public TeamChatCallsNode(
            BuildContext buildContext,
            List plugins,
            TeamChatCallsPresenter presenter) {
        // The node draws its own view; R8's third argument stood for the default (empty) node view.
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(-1919839707);
        // Change bits are kept per parameter: the modifier uses bits 1 to 3 (4 if changed, 2 if
        // same) and this node uses bits 4 to 6 (32 if changed, 16 if same), merged with the
        // caller's flags.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // 0x13 masks the force bit and the two 'same' bits; 18 means both arguments are unchanged
        // and nothing forces a run, and only then is the body skipped.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            TeamChatCallsState state = presenter.present(composer, 0);
            boolean thisChanged = (dirty & 0x70) == 32;
            Object navigateUp = composer.rememberedValue();
            // The lambda is rebuilt only when the node itself changed or nothing is remembered
            // yet, so the same instance is reused across recompositions.
            if (thisChanged || navigateUp == Composer.Companion.getEmpty()) {
                // Remembered reference to this node's navigateUp()
                Function0<Unit> navigateUpReference = () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(navigateUpReference);
                navigateUp = navigateUpReference;
            }
            // Shifting by 6 moves the modifier's bits 1 to 3 to bits 7 to 9 (0x380), the slot for
            // the third argument.
            TeamChatCallsViewKt.TeamChatCallsView(state, (Function0) navigateUp, modifier, composer, dirty << 6 & 0x380);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    public static final class MetroFactory {
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        public TeamChatCallsNode create(BuildContext buildContext, List plugins) {
            return new TeamChatCallsNode(buildContext, plugins, (TeamChatCallsPresenter) presenter.invoke());
        }
    }
}
