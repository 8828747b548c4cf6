/*
 * Hosts a two-screen flow: a BackStack that starts at Main and a PermanentNavModel seeded with
 * LockScreen, both kept in the build context's saved state map. View measures a Box and turns its
 * size and the screen density into TransitionParams for the slider. It draws the back stack's
 * children inside that Box, then emits the LockScreen permanent child after it. resolve maps each
 * target to a node: Main becomes a composable showing the main content, and LockScreen is built by
 * the device unlock entry point.
 */
package io.element.android.features.preferences.impl.teamchat.travel;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.OnRemeasuredModifierKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

import com.bumble.appyx.core.composable.ChildrenTransitionScope;
import com.bumble.appyx.core.composable.PermanentChildKt;
import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.navigation.BaseNavModel;
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel;
import com.bumble.appyx.core.navigation.operationstrategies.ExecuteImmediately;
import com.bumble.appyx.core.navigation.transition.TransitionParams;
import com.bumble.appyx.core.node.ComposableNode;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.navmodel.backstack.BackStack;
import com.bumble.appyx.navmodel.backstack.BackStackOnScreenResolver;
import com.bumble.appyx.navmodel.backstack.backpresshandler.PopBackPressHandler;

import dev.zacsweers.metro.Provider;

import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.libraries.architecture.BaseFlowNode;
import io.element.android.libraries.architecture.animation.TeamChatBackstackSlider;
import io.element.android.libraries.architecture.animation.TransitionHelpersKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class TeamChatTravelModeFlowNode extends BaseFlowNode<TeamChatTravelModeFlowNode$NavTarget> {
    public final PollHistoryPresenter presenter;
    /**
     * Read only in resolve, to build the node for LockScreen.
     */
    public final DefaultDeviceUnlockEntryPoint deviceUnlockEntryPoint;

    /** Metro's factory of this node in the form the graph calls: the presenter and the device unlock's entry point. */
    public static final class MetroFactory {
        public final Provider<?> presenter;
        public final Provider<?> deviceUnlockEntryPoint;

        public MetroFactory(Provider<?> presenter, Provider<?> deviceUnlockEntryPoint) {
            this.presenter = presenter;
            this.deviceUnlockEntryPoint = deviceUnlockEntryPoint;
        }
    }

    public TeamChatTravelModeFlowNode(BuildContext buildContext, List plugins, PollHistoryPresenter presenter, DefaultDeviceUnlockEntryPoint deviceUnlockEntryPoint) {
        // Both nav models share the build context's saved state map under different keys,
        // KEY_NAV_MODEL and the PermanentNavModel class name, so each restores its own entries.
        // The back stack starts at Main, pops on back press and runs its operations at once.
        super(new BackStack(TeamChatTravelModeFlowNode$NavTarget$Main.INSTANCE, buildContext.getSavedStateMap(), BaseNavModel.KEY_NAV_MODEL, new PopBackPressHandler(), new ExecuteImmediately(), BackStackOnScreenResolver.INSTANCE), buildContext, plugins, new PermanentNavModel(SetsKt.setOf(TeamChatTravelModeFlowNode$NavTarget$LockScreen.INSTANCE), buildContext.getSavedStateMap(), PermanentNavModel.class.getName()));
        this.presenter = presenter;
        this.deviceUnlockEntryPoint = deviceUnlockEntryPoint;
    }

    @Override
    public final void View(Modifier modifier, Composer gapComposer, int changedFlags) {
        gapComposer.startRestartGroup(1839663349);
        // Packs the change state: the modifier adds 4 if changed or 2 if not, and this adds 32 or
        // 16. E.g. both unchanged with changedFlags 0 gives 2 | 16 = 18; 18 & 0x13 equals 18, so
        // the body is skipped unless bit 1 forces it.
        int dirty = (gapComposer.changed(modifier) ? 4 : 2) | changedFlags | (gapComposer.changed(this) ? 32 : 16);
        if (gapComposer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            // Moves this node's bits into the first parameter slot for PermanentChild, e.g. 32 >>
            // 3 & 0xe = 4.
            int thisFlags = dirty >> 3 & 0xe;
            TeamChatBackstackSlider slider = TransitionHelpersKt.rememberTeamChatBackstackSlider(gapComposer, 0);
            // Remembered under a fixed key, so the same renderer instance is reused across
            // recompositions.
            ComposableLambdaImpl childContent = (ComposableLambdaImpl) ComposableLambdaKt.rememberComposableLambda(-1973603878, true,
                    TeamChatTravelModeFlowNode$View$$inlined$BackstackView$1$1.INSTANCE, gapComposer, 54);
            // Pixels per dp, used with the measured size to build the transition params.
            float density = ((Density) gapComposer.consume(CompositionLocalsKt.getLocalDensity())).getDensity();
            Object rememberedValue = gapComposer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // On first composition builds a size state starting from 0L; later runs reuse the
            // remembered state.
            MutableState mutableState = (MutableState) (rememberedValue == empty ? LoweredForwards.rememberedIntSizeState(0L, gapComposer) : rememberedValue);
            boolean sizeChanged = gapComposer.changed(mutableState.getValue());
            Object rememberedValue2 = gapComposer.rememberedValue();
            // Rebuilds the derived TransitionParams when the size value differs from the one seen
            // last time, or on first composition; otherwise the remembered State is kept.
            if (sizeChanged || rememberedValue2 == empty) {
                rememberedValue2 = SnapshotStateKt.derivedStateOf(() -> LoweredForwards.transitionParams(density,
                        mutableState.getValue()));
                gapComposer.updateRememberedValue(rememberedValue2);
            }
            State state = (State) rememberedValue2;
            // Opened here and closed only after the Box node ends, so both calls must stay paired.
            gapComposer.startReplaceGroup(2127431220);
            Object rememberedValue3 = gapComposer.rememberedValue();
            if (rememberedValue3 == empty) {
                // Built once and remembered, so onSizeChanged gets the same callback on every run.
                // Each new size it writes marks the size as changed and leads to fresh
                // TransitionParams.
                rememberedValue3 = (Function1) size -> {
                    mutableState.setValue(size);
                    return Unit.INSTANCE;
                };
                gapComposer.updateRememberedValue(rememberedValue3);
            }
            Modifier onSizeChanged = OnRemeasuredModifierKt.onSizeChanged(modifier, (Function1) rememberedValue3);
            // Box layout aligned top-start, without passing minimum constraints on to its
            // children.
            MeasurePolicy maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            int keyHash = Long.hashCode(gapComposer.getCompositeKeyHashCode());
            CompositionLocalMap currentCompositionLocalScope = gapComposer.getCurrentCompositionLocalMap();
            Modifier materialize = ComposedModifierKt.materializeModifier(gapComposer, onSizeChanged);
            ComposeUiNode.Companion.getClass();
            // Emitting a layout node needs an applier; without one, invalidApplier throws and the
            // throw null after it is never reached.
            if (gapComposer.getApplier() == null) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            gapComposer.startReusableNode();
            // The first insertion creates a new layout node; later compositions reuse the existing
            // one.
            if (gapComposer.getInserting()) {
                gapComposer.createNode(ComposeUiNode.Companion.getConstructor());
            } else {
                gapComposer.useNode();
            }
            LoweredForwards.updaterSet(gapComposer, maybeCachedBoxMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            LoweredForwards.updaterSet(gapComposer, currentCompositionLocalScope, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            LoweredForwards.updaterSet(gapComposer, Integer.valueOf(keyHash), ComposeUiNode.Companion.getSetCompositeKeyHash());
            LoweredForwards.updaterReconcile(gapComposer);
            LoweredForwards.updaterSet(gapComposer, materialize, ComposeUiNode.Companion.getSetModifier());
            // The children drawn by the back stack (Appyx 1.4 has no shared element scope or
            // movable content map to reset for them).
            CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[0],
                    (Function2) ComposableLambdaKt.rememberComposableLambda(1081513878, true,
                    (Function2) (composer, changed) -> {
                        // Each run builds a scope from the slider, the current TransitionParams
                        // and the back stack. children then draws, through childContent, the back
                        // stack's elements of the NavTarget class.
                        new ChildrenTransitionScope(slider, (TransitionParams) state.getValue(), getBackstack()).children(this,
                                JvmClassMappingKt.getKotlinClass(TeamChatTravelModeFlowNode$NavTarget.class), (Function4) childContent, (Composer) composer, 0);
                        return Unit.INSTANCE;
                    }, gapComposer, 54),
                    gapComposer, 48);
            // Closes the Box node, then the replace group opened before the size callback.
            gapComposer.endNode();
            gapComposer.endReplaceGroup();
            // Emitted after the Box node closes, as its sibling rather than its child; thisFlags
            // carries this node's change state.
            PermanentChildKt.PermanentChild(this, getPermanentNavModel(),
                    TeamChatTravelModeFlowNode$NavTarget$LockScreen.INSTANCE, gapComposer, thisFlags | 0x180);
        } else {
            // Nothing changed and no forced run, so the previous output is kept.
            gapComposer.skipToGroupEnd();
        }
        // A null scope means nothing read in this run can trigger a recompose. Otherwise View is
        // re-run with the same modifier and bit 1 set to force execution.
        ScopeUpdateScope scope = gapComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((restartComposer, ignored) -> {
                View(modifier, restartComposer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public final Node resolve(TeamChatTravelModeFlowNode$NavTarget navTargetObject, BuildContext buildContext) {
        TeamChatTravelModeFlowNode$NavTarget navTarget = (TeamChatTravelModeFlowNode$NavTarget) navTargetObject;
        // Throws NullPointerException on a null target.
        navTarget.getClass();
        // Main becomes a plain ComposableNode that renders the main content with this flow node
        // and whatever modifier the node is given.
        if (navTarget.equals(TeamChatTravelModeFlowNode$NavTarget$Main.INSTANCE)) {
            Function3 content = (contentModifier, composer, changed) -> {
                TeamChatTravelModeMainContentKt.TeamChatTravelModeMainContent(this, (Modifier) contentModifier, (Composer) composer, 0);
                return Unit.INSTANCE;
            };
            ComposableLambdaImpl composable = new ComposableLambdaImpl(-1524941859, true, content);
            return new ComposableNode(buildContext, (Function3) composable);
        }
        if (navTarget.equals(TeamChatTravelModeFlowNode$NavTarget$LockScreen.INSTANCE)) {
            this.deviceUnlockEntryPoint.getClass();
            // The unlock screen is a node created by the entry point from this flow node and the
            // build context.
            return this.deviceUnlockEntryPoint.createNode(this, buildContext);
        }
        // Reached only by a nav target that is neither Main nor LockScreen.
        throw new NoWhenBranchMatchedException();
    }
}
