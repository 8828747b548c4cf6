package io.element.android.features.preferences.impl.teamchat.travel;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.SnapshotStateKt__DerivedStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.input.key.Key$$ExternalSyntheticOutline0;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.RulerKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel;
import com.bumble.appyx.core.node.ComposableNode;
import com.bumble.appyx.core.node.LocalNodeKt;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.navmodel.backstack.BackStack;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzbi;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzbn;

import io.element.android.appnav.room.RoomFlowNode$View$$inlined$BackstackView$1;
import io.element.android.appnav.room.RoomFlowNode$View$$inlined$BackstackView$2;
import io.element.android.appnav.room.RoomFlowNode$View$$inlined$BackstackView$3;
import io.element.android.appnav.room.RoomFlowNode$View$$inlined$BackstackView$4;
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.space.impl.root.SpaceViewKt$$ExternalSyntheticLambda11;
import io.element.android.libraries.architecture.BaseFlowNode;
import io.element.android.libraries.architecture.animation.TeamChatBackstackSlider;

import java.util.List;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import org.gallarel.rustcomponents.sdk.MessageFormat;

public final class TeamChatTravelModeFlowNode extends BaseFlowNode {
    public final PollHistoryPresenter presenter;
    public final DefaultDeviceUnlockEntryPoint deviceUnlockEntryPoint;

    public TeamChatTravelModeFlowNode(BuildContext buildContext, List plugins, PollHistoryPresenter presenter, DefaultDeviceUnlockEntryPoint deviceUnlockEntryPoint) {
        // The back stack starts on Main, while LockScreen lives in a permanent nav model so it
        // stays attached whatever the back stack holds; both restore from the saved state map.
        super(new BackStack(TeamChatTravelModeFlowNode$NavTarget$Main.INSTANCE, buildContext.savedStateMap), buildContext, plugins, null, new PermanentNavModel(SetsKt.setOf(TeamChatTravelModeFlowNode$NavTarget$LockScreen.INSTANCE), buildContext.savedStateMap), 40);
        this.presenter = presenter;
        this.deviceUnlockEntryPoint = deviceUnlockEntryPoint;
    }

    @Override
    public final void View(Modifier modifier, GapComposer gapComposer, int changedFlags) {
        gapComposer.startRestartGroup(1839663349);
        // Compose change bits: 4 or 2 mark whether the modifier changed, 32 or 16 whether this
        // node changed; they are merged with the caller's flags.
        int dirty = (gapComposer.changed(modifier) ? 4 : 2) | changedFlags | (gapComposer.changed(this) ? 32 : 16);
        // The body runs unless both parameters are known unchanged (masked bits equal 18) and
        // skipping is allowed; otherwise the group is skipped.
        if (gapComposer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // Shifts this node's change bits into the first parameter slot for the PermanentChild
            // call below.
            int thisFlags = dirty >> 3 & 0xe;
            TeamChatBackstackSlider slider = zzbi.rememberTeamChatBackstackSlider(gapComposer);
            ComposableLambdaImpl childContent = Expect_jvmKt.rememberComposableLambda(-1973603878, true,
                    new RoomFlowNode$View$$inlined$BackstackView$1(25, this), gapComposer);
            float density = ((Density) gapComposer.consume(CompositionLocalsKt.LocalDensity)).getDensity();
            Object rememberedValue = gapComposer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            // Remembered once per composition position; later recompositions reuse the same state
            // instead of resetting it.
            MutableState mutableState = (MutableState) (rememberedValue == empty ? Key$$ExternalSyntheticOutline0.m(0L, gapComposer) : rememberedValue);
            boolean sizeChanged = gapComposer.changed(zzbn.SafeChildren$lambda_2(mutableState));
            Object rememberedValue2 = gapComposer.rememberedValue();
            // The derived state is rebuilt when the size value it reads has changed, or on first
            // composition, so it never keeps a stale capture of the state.
            if (sizeChanged || rememberedValue2 == empty) {
                rememberedValue2 = SnapshotStateKt__DerivedStateKt.derivedStateOf(new RoomFlowNode$View$$inlined$BackstackView$2(density,
                        mutableState, 26));
                gapComposer.updateRememberedValue(rememberedValue2);
            }
            State state = (State) rememberedValue2;
            gapComposer.startReplaceGroup(2127431220);
            Object rememberedValue3 = gapComposer.rememberedValue();
            // The size callback is created only once so the onSizeChanged modifier keeps the same
            // instance across recompositions.
            if (rememberedValue3 == empty) {
                rememberedValue3 = new RoomFlowNode$View$$inlined$BackstackView$3(mutableState, 27);
                gapComposer.updateRememberedValue(rememberedValue3);
            }
            Modifier onSizeChanged = RulerKt.onSizeChanged(modifier, (Function1) rememberedValue3);
            MeasurePolicy maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
            int keyHash = Long.hashCode(gapComposer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
            Modifier materialize = ZIndexModifierKt.materializeModifier(gapComposer, onSizeChanged);
            ComposeUiNode.Companion_2.getClass();
            // A layout node cannot be emitted without an applier; this path always throws.
            if (gapComposer.applier == null) {
                EffectsKt.invalidApplier();
                throw null;
            }
            gapComposer.startReusableNode();
            // A new LayoutNode is created only while inserting; on recomposition the existing node
            // is reused and only its properties are updated.
            if (gapComposer.inserting) {
                gapComposer.createNode(LayoutNode.Constructor);
            } else {
                gapComposer.useNode();
            }
            Updater.set_impl(gapComposer, maybeCachedBoxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            // Reconcile must run after the key hash and before the modifier is set, matching the
            // order Compose uses for layout nodes.
            Updater.reconcile_impl(gapComposer);
            Updater.set_impl(gapComposer, materialize, ComposeUiNode$Companion.SetModifier);
            // The shared element scope and movable content map are reset to their defaults for the
            // children drawn by the back stack.
            EffectsKt.CompositionLocalProvider(new ProvidedValue[]{LocalNodeKt.LocalSharedElementScope.defaultProvidedValue$runtime(null),
                    LocalNodeKt.LocalMovableContentMap.defaultProvidedValue$runtime(null)},
                    Expect_jvmKt.rememberComposableLambda(1081513878, true,
                    new RoomFlowNode$View$$inlined$BackstackView$4(childContent, slider, backstack, state, 26), gapComposer),
                    gapComposer, 48);
            // Closes the node group opened by startReusableNode and then the replace group; both
            // must stay balanced with their starts.
            gapComposer.end(true);
            gapComposer.end(false);
            // The lock screen child is drawn after the back stack box, so it composes above the
            // main content.
            MessageFormat.PermanentChild$1(this, this.permanentNavModel,
                    TeamChatTravelModeFlowNode$NavTarget$LockScreen.INSTANCE, gapComposer, thisFlags | 0x180);
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            // Lets Compose rerun this View alone with the same modifier and flags when the scope
            // is invalidated.
            scope.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, changedFlags, 29);
        }
    }

    @Override
    public final Node resolve(Object navTargetObject, BuildContext buildContext) {
        // Any object that is not a TeamChatTravelModeFlowNode$NavTarget fails this cast with
        // ClassCastException.
        TeamChatTravelModeFlowNode$NavTarget navTarget = (TeamChatTravelModeFlowNode$NavTarget) navTargetObject;
        navTarget.getClass();
        // Main resolves to a plain composable node that draws this flow's content.
        if (navTarget.equals(TeamChatTravelModeFlowNode$NavTarget$Main.INSTANCE)) {
            SpaceViewKt$$ExternalSyntheticLambda11 content = new SpaceViewKt$$ExternalSyntheticLambda11(5, this);
            ComposableLambdaImpl composable = new ComposableLambdaImpl(-1524941859, content, true);
            return new ComposableNode(buildContext, composable);
        }
        if (navTarget.equals(TeamChatTravelModeFlowNode$NavTarget$LockScreen.INSTANCE)) {
            // Null check on the entry point before building the lock screen child node.
            this.deviceUnlockEntryPoint.getClass();
            return DefaultDeviceUnlockEntryPoint.createNode(this, buildContext);
        }
        // Reached only by a nav target that is neither Main nor LockScreen; the call is expected
        // to throw, and null is returned otherwise.
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
        return null;
    }
}
