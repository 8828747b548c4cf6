package io.element.android.features.rageshake.impl.teamchat;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.material3.SegmentedButtonKt$$ExternalSyntheticLambda5;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;

import app.teamchat.android.R;

import io.element.android.features.reportroom.impl.ReportRoomViewKt$$ExternalSyntheticLambda2;
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersViewKt$$ExternalSyntheticLambda3;
import io.element.android.features.space.impl.root.SpaceViewKt$$ExternalSyntheticLambda20;
import io.element.android.libraries.architecture.AsyncAction;
import io.element.android.libraries.architecture.AsyncAction$Loading;
import io.element.android.libraries.designsystem.components.async.AsyncFailureKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.sequences.SequencesKt__SequencesKt$$ExternalSyntheticLambda1;

public abstract class TeamChatReportProblemViewKt {
    /**
     * Built once when the class loads and reused on every recomposition as a slot content of
     * AsyncActionView.
     */
    public static final ComposableLambdaImpl _lambda$_841307314;

    static {
        RoomInviteMembersViewKt$$ExternalSyntheticLambda3 lambda = new RoomInviteMembersViewKt$$ExternalSyntheticLambda3(14);
        _lambda$_841307314 = new ComposableLambdaImpl(-841307314, lambda, false);
    }

    public static final void TeamChatReportProblemView(TeamChatReportProblemState state, Function0 onDone,
            Function0 onBackClick, Modifier modifier, GapComposer composer, int changed) {
        // Fails fast with a NullPointerException if either callback is null.
        onDone.getClass();
        onBackClick.getClass();
        composer.startRestartGroup(2092977660);
        int dirty;
        // Each parameter has three bits in changed. When the caller has not settled a parameter,
        // it is compared here: 4 means changed and 2 means same, for state at bits 0 to 2.
        if ((changed & 6) == 0) {
            // Bit 8 marks an unstable parameter, so it is compared by instance rather than by
            // equals.
            dirty = (((changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            // onDone occupies bits 4 to 6, so 32 means changed and 16 means same.
            dirty |= composer.changedInstance(onDone) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onBackClick) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(modifier) ? 2048 : 1024;
        }
        // The body is skipped only when every tracked parameter reports "same" and no forced run
        // is requested. 0x493 masks the low bit of each parameter group, and 1170 is the
        // all-"same" pattern.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            // Sending is only allowed while no request is in flight
            boolean canSend = !(state.sending instanceof AsyncAction$Loading);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
            int compositeKeyHash = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap localMap = composer.currentCompositionLocalScope();
            Modifier materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier);
            ComposeUiNode.Companion_2.getClass();
            // A node can only be emitted under an applier. Without one the composition is invalid,
            // and the throw is never reached.
            if (composer.applier == null) {
                EffectsKt.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            // A new layout node is created only on first insertion; recompositions reuse the
            // existing node.
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor);
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(composer, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            // Reconciling the composite key must happen after the locals and key are set and
            // before the modifier is applied.
            Updater.reconcile_impl(composer);
            Updater.set_impl(composer, materializedModifier, ComposeUiNode$Companion.SetModifier);
            // Passes onBackClick's changed bits (dirty & 0x380) through unshifted, because it sits
            // in the same parameter slot in the callee.
            TeamChatHeroKt.TeamChatListPage(SequencesKt__SequenceBuilderKt.stringResource(R.string.common_report_a_problem,
                    composer), null, onBackClick, null, null, null, false,
                    Expect_jvmKt.rememberComposableLambda(-90231600, true,
                    new SegmentedButtonKt$$ExternalSyntheticLambda5(state, canSend, 7), composer), composer,
                    dirty & 0x380 | 0xc00000, 122);
            AsyncAction sending = state.sending;
            // The success callback is rebuilt only when onDone is known to have changed (bits 4 to
            // 6 equal 32), or on first composition.
            int onDoneChanged = (dirty & 0x70) == 32 ? 1 : 0;
            Object rememberedSuccess = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            if (onDoneChanged != 0 || rememberedSuccess == empty) {
                rememberedSuccess = new SequencesKt__SequencesKt$$ExternalSyntheticLambda1(1, onDone);
                composer.updateRememberedValue(rememberedSuccess);
            }
            Function1 onSuccess = (Function1) rememberedSuccess;
            // The dismiss lambda captures state, so it is rebuilt when state changed: either the
            // caller marked it as 4, or it is unstable and its instance differs.
            int stateChanged = (dirty & 0xe) != 4 && ((dirty & 8) == 0 || !composer.changedInstance(state)) ? 0 : 1;
            Object rememberedDismiss = composer.rememberedValue();
            if (stateChanged != 0 || rememberedDismiss == empty) {
                rememberedDismiss = new TeamChatReportProblemViewKt$$ExternalSyntheticLambda2(state, 0);
                composer.updateRememberedValue(rememberedDismiss);
            }
            Function0 onErrorDismiss = (Function0) rememberedDismiss;
            ReportRoomViewKt$$ExternalSyntheticLambda2 lambda = new ReportRoomViewKt$$ExternalSyntheticLambda2(20);
            // Success calls onDone and dismissal sends ClearError, so the error is cleared through
            // the event sink rather than locally.
            AsyncFailureKt.AsyncActionView(sending, onSuccess, onErrorDismiss, null, _lambda$_841307314, null, lambda, null,
                    composer, 24576, 168);
            // Closes the node opened by startReusableNode; it must pair with it on every executed
            // path.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            // Recomposition reruns the function with the original changed flags, not the computed
            // dirty value.
            scope.block = new SpaceViewKt$$ExternalSyntheticLambda20(changed, 10, modifier, state, onDone, onBackClick);
        }
    }
}
