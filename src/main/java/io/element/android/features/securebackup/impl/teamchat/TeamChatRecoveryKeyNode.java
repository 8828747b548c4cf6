package io.element.android.features.securebackup.impl.teamchat;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.google.android.gms.internal.mlkit_translate.zzsn;
import com.google.android.gms.internal.mlkit_translate.zzsp;

import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.securebackup.impl.SecureBackupFlowNode$$ExternalSyntheticLambda0;
import io.element.android.features.securebackup.impl.SecureBackupFlowNode$resolve$callback$3;
import io.element.android.features.space.impl.root.SpaceNode$$ExternalSyntheticLambda1;
import io.element.android.features.space.impl.root.SpaceNode$View$1$1;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Screen node that gets its state from the presenter and forwards navigation requests to the flow
 * callback.
 */
public final class TeamChatRecoveryKeyNode extends Node {
    public final PollHistoryPresenter presenter;
    public final SecureBackupFlowNode$resolve$callback$3 callback;

    public TeamChatRecoveryKeyNode(BuildContext buildContext, List plugins, PollHistoryPresenter presenter) {
        super(buildContext, plugins, 2);
        this.presenter = presenter;
        // Exactly one callback plugin is expected among the node's plugins.
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : this.plugins) {
            if (plugin instanceof SecureBackupFlowNode$resolve$callback$3) {
                callbacks.add(plugin);
            }
        }
        // Zero or several matching plugins both give null here, so construction fails in either
        // case.
        Object callbackPlugin = CollectionsKt.singleOrNull(callbacks);
        if (callbackPlugin == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            throw null;
        }
        this.callback = (SecureBackupFlowNode$resolve$callback$3) callbackPlugin;
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, GapComposer gapComposer, int i) {
        gapComposer.startRestartGroup(-1359320412);
        // The bits record whether modifier (4 or 2) and this node (32 or 16) changed, merged with
        // the caller's flags.
        int i3 = (gapComposer.changed(modifier) ? 4 : 2) | i | (gapComposer.changed(this) ? 32 : 16);
        // Skipping is possible only when neither parameter changed, so masked bits 19 must equal
        // 18 to skip.
        if (gapComposer.shouldExecute(i3 & 1, (i3 & 19) != 18)) {
            // Runs before the state is read so the screen is guarded on every composition.
            zzsn.TeamChatProtectedScreen(0, gapComposer);
            TeamChatRecoveryKeyState state = this.presenter.present_12(gapComposer);
            NeverEqualPolicy empty = Composer$Companion.Empty;

            SecureBackupFlowNode$resolve$callback$3 enterKeyCallback = this.callback;
            boolean enterKeyCallbackChanged = gapComposer.changedInstance(enterKeyCallback);
            Object enterRecoveryKey = gapComposer.rememberedValue();
            // The callback reference is rebuilt only when the callback instance changes or nothing
            // is remembered yet; otherwise the remembered one is reused.
            if (enterKeyCallbackChanged || enterRecoveryKey == empty) {
                enterRecoveryKey = new SpaceNode$View$1$1(0, enterKeyCallback, SecureBackupFlowNode$resolve$callback$3.class,
                        "navigateToEnterRecoveryKey", "navigateToEnterRecoveryKey()V", 0, 7);
                gapComposer.updateRememberedValue(enterRecoveryKey);
            }
            KFunction enterRecoveryKeyFunction = (KFunction) enterRecoveryKey;

            SecureBackupFlowNode$resolve$callback$3 resetIdentityCallback = this.callback;
            boolean resetIdentityCallbackChanged = gapComposer.changedInstance(resetIdentityCallback);
            Object resetIdentity = gapComposer.rememberedValue();
            if (resetIdentityCallbackChanged || resetIdentity == empty) {
                resetIdentity = new SpaceNode$View$1$1(0, resetIdentityCallback, SecureBackupFlowNode$resolve$callback$3.class,
                        "navigateToResetIdentity", "navigateToResetIdentity()V", 0, 8);
                gapComposer.updateRememberedValue(resetIdentity);
            }
            KFunction resetIdentityFunction = (KFunction) resetIdentity;

            // Bit 32 means this node changed since the previous composition.
            boolean thisChanged = (i3 & 112) == 32;
            Object navigateUp = gapComposer.rememberedValue();
            if (thisChanged || navigateUp == empty) {
                navigateUp = new SpaceNode$View$1$1(0, this, TeamChatRecoveryKeyNode.class, "navigateUp",
                        "navigateUp()V", 0, 9);
                gapComposer.updateRememberedValue(navigateUp);
            }
            KFunction navigateUpFunction = (KFunction) navigateUp;

            // The event handler holds both state and node, so a change in either one must rebuild
            // it.
            boolean stateChanged = gapComposer.changedInstance(state) | thisChanged;
            Object onEvent = gapComposer.rememberedValue();
            if (stateChanged || onEvent == empty) {
                onEvent = new SpaceNode$$ExternalSyntheticLambda1(13, this, state);
                gapComposer.updateRememberedValue(onEvent);
            }
            // Flag 8 combined with the caller's modifier bits shifted into the position the callee
            // expects for its fifth argument.
            zzsp.TeamChatRecoveryKeyView(state, (Function0) enterRecoveryKeyFunction, (Function0) resetIdentityFunction,
                    (Function0) navigateUpFunction, modifier, (Function0) onEvent, gapComposer, 8 | ((i3 << 12) & 57344));
        } else {
            // Nothing changed, so the cached output for this group is kept.
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Lets the runtime run this View again by itself with the same modifier and flags.
            endRestartGroup.block = new SecureBackupFlowNode$$ExternalSyntheticLambda0(this, modifier, i, 22);
        }
    }
}
