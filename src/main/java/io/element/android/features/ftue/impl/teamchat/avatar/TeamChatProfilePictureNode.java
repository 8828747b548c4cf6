package io.element.android.features.ftue.impl.teamchat.avatar;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.features.ftue.impl.FtueFlowNode$$ExternalSyntheticLambda0;
import io.element.android.features.ftue.impl.FtueFlowNode$resolve$callback$5;
import io.element.android.features.home.impl.HomePresenter$present$1$1;
import io.element.android.libraries.architecture.NodeInputs;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Profile picture step; it needs a FtueFlowNode$resolve$callback$5 plugin to report back.
 */
public final class TeamChatProfilePictureNode extends Node {
    public final FtueFlowNode$resolve$callback$5 callback;
    public final TeamChatProfilePicturePresenter presenter;

    public TeamChatProfilePictureNode(BuildContext buildContext, List list, TeamChatProfilePicturePresenter presenter) {
        super(buildContext, list, 2);
        this.presenter = presenter;
        // firstOrNull takes the first match, so extra matching plugins are ignored here, unlike
        // the tour node.
        Object single = CollectionsKt.firstOrNull(CollectionsKt.filterIsInstance(this.plugins,
                FtueFlowNode$resolve$callback$5.class));
        if (single == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass NodeInputs plugin to your node");
            throw null;
        }
        // A null result throws before this cast is reached.
        this.callback = (FtueFlowNode$resolve$callback$5) (NodeInputs) single;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changedFlags) {
        modifier.getClass();
        composer.startRestartGroup(-1583291698);
        int dirty = (composer.changed(modifier) ? 4 : 2) | changedFlags | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            AbstractPersistentList avatarActions = TeamChatProfilePicturePresenter.AVATAR_ACTIONS;
            // State is rebuilt on every composition pass.
            TeamChatProfilePictureState state = this.presenter.present(composer);
            Boolean done = state.isDone;
            // Effect lambda is remade when the state instance or the node changes, so it never
            // holds a stale state.
            boolean changed = composer.changedInstance(state) | ((dirty & 0x70) == 32);
            Object rememberedValue = composer.rememberedValue();
            // Effect block is recreated when the state or the node instance changes
            if (changed || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new HomePresenter$present$1$1(state, this, null, 3);
                composer.updateRememberedValue(rememberedValue);
            }
            // Keyed on isDone: the effect restarts only when that value changes, not on every new
            // lambda.
            EffectsKt.LaunchedEffect(composer, done, (Function2) rememberedValue);
            // Shift by 3 relocates the modifier change bits to the callee's second parameter
            // position.
            TeamChatProfilePictureViewKt.TeamChatProfilePictureView(state, modifier, composer, dirty << 3 & 0x70, 0);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new FtueFlowNode$$ExternalSyntheticLambda0(this, modifier, changedFlags, 14);
        }
    }
}
