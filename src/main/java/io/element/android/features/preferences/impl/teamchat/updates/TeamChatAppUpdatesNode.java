package io.element.android.features.preferences.impl.teamchat.updates;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.reportroom.impl.NavigateUpReference;
import io.element.android.features.reportroom.impl.RecomposeBlock;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Node for the app updates screen, which asks the presenter for state on each composition.
 */
public final class TeamChatAppUpdatesNode extends Node {
    public final PollHistoryPresenter presenter;

    public TeamChatAppUpdatesNode(BuildContext buildContext, List plugins, PollHistoryPresenter presenter) {
        super(buildContext, plugins, 2);
        this.presenter = presenter;
    }

    public final void View(Modifier modifier, GapComposer composer, int changed) {
        modifier.getClass();
        composer.startRestartGroup(619400017);
        // Bits 4 or 2 mark whether the modifier changed, and bits 32 or 16 whether this node
        // changed.
        int dirty = changed | (composer.changed(modifier) ? 4 : 2) | (composer.changed(this) ? 32 : 16);

        // The body can be skipped only when the modifier and the node both report unchanged (0x13
        // masked to 18).
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            TeamChatAppUpdatesState state = presenter.present_9(composer);

            // Create navigation callback
            int navKey = dirty & 0x70;
            // The callback is rebuilt only when the node itself changed (bits 0x70 equal 32) or
            // nothing is remembered yet.
            boolean changedKey = navKey == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changedKey || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new NavigateUpReference(0, this, TeamChatAppUpdatesNode.class, "navigateUp", "navigateUp()V", 0, 24);
                composer.updateRememberedValue(rememberedValue);
            }
            // The remembered reference is used as a zero-argument callback that calls navigateUp
            // on this node.
            Function0 onNavigateBack = (Function0) (KFunction) rememberedValue;

            // Call the view
            TeamChatAppUpdatesViewKt.TeamChatAppUpdatesView(
                    state,
                    onNavigateBack,
                    modifier,
                    composer,
                    dirty << 6 & 0x380
            );
        } else {
            // Nothing the body depends on changed, so the composer keeps its previous output.
            composer.skipToGroupEnd();
        }

        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            // Recomposition later re-enters View with the original changed flags, not the ones
            // derived here.
            scope.block = new RecomposeBlock(this, modifier, changed, 1);
        }
    }
}
