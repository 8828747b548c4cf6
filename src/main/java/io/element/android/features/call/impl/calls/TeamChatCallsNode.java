package io.element.android.features.call.impl.calls;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;
import androidx.room.RoomDatabase$closeBarrier$1;

import app.cash.molecule.MoleculeKt$$ExternalSyntheticLambda2;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class TeamChatCallsNode extends Node {

    public final TeamChatCallsPresenter presenter;

    public TeamChatCallsNode(
            BuildContext buildContext,
            List plugins,
            TeamChatCallsPresenter presenter) {
        // The third argument is passed as 2 to the Node constructor.
        super(buildContext, plugins, 2);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(-1919839707);
        // Bits 4/2 record whether modifier changed and bits 32/16 whether this node changed,
        // merged with the caller's flags.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // When no parameter changed and skipping is allowed, the body is skipped via
        // skipToGroupEnd.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            TeamChatCallsState state = presenter.present_2(composer);
            // 32 in bits 0x70 means this node instance changed, which forces a fresh navigateUp
            // reference.
            boolean thisChanged = (dirty & 0x70) == 32;
            Object navigateUp = composer.rememberedValue();
            // The reference is rebuilt only for a new node or on first composition, so
            // recompositions reuse the same function object.
            if (thisChanged || navigateUp == Composer$Companion.Empty) {
                // Remembered reference to this node's navigateUp()
                RoomDatabase$closeBarrier$1 navigateUpReference = new RoomDatabase$closeBarrier$1(0, this,
                        TeamChatCallsNode.class, "navigateUp", "navigateUp()V", 0, 10);
                composer.updateRememberedValue(navigateUpReference);
                navigateUp = navigateUpReference;
            }
            // Shifting by 6 and masking 0x380 moves the modifier's change bits into the third
            // parameter slot of TeamChatCallsView.
            TeamChatCallsViewKt.TeamChatCallsView(state, (Function0) navigateUp, modifier, composer, dirty << 6 & 0x380);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            // Restarting recomposition re-invokes View with the same modifier and flags.
            scope.block = new MoleculeKt$$ExternalSyntheticLambda2(this, modifier, changed, 27);
        }
    }
}
