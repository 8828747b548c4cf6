/*
 * Renders the report-a-problem screen as a Box holding a list page and an AsyncActionView bound to
 * state.sending. The list page draws the report content with a canSend flag that is false while
 * sending is Loading. The action view gets a progress composable and a success callback that calls
 * onDone. It also gets a dismiss callback that sends ClearError and a lambda that turns the error
 * into its message. Both callbacks are kept in the composer's remembered slots and rebuilt only
 * when their input changes or on first composition. The restart scope re-invokes the function with
 * the same arguments.
 */
package io.element.android.features.rageshake.impl.teamchat;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.architecture.AsyncAction;
import io.element.android.libraries.designsystem.components.async.AsyncActionViewKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class TeamChatReportProblemViewKt {
    /**
     * Built once in the static initializer to draw TeamChatReportProblemProgress, so every call
     * shares this one instance.
     */
    public static final ComposableLambdaImpl _lambda$_841307314;

    static {
        Function2 lambda = (c, ch) -> { TeamChatReportProblemContentKt.TeamChatReportProblemProgress((Composer) c, 0); return Unit.INSTANCE; };
        _lambda$_841307314 = new ComposableLambdaImpl(-841307314, false, lambda);
    }

    public static final void TeamChatReportProblemView(TeamChatReportProblemState state, Function0 onDone,
            Function0 onBackClick, Modifier modifier, Composer composer, int changed) {
        // getClass() throws NullPointerException at once when onDone or onBackClick is null.
        onDone.getClass();
        onBackClick.getClass();
        composer = composer.startRestartGroup(2092977660);
        int dirty;
        // Fills a 3-bit slot per parameter in dirty: state 4/2, onDone 32/16, onBackClick 256/128,
        // modifier 2048/1024 for changed/unchanged. A slot the caller already set is kept as
        // given. Bit 8 selects instance comparison for state.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changedInstance(onDone) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onBackClick) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(modifier) ? 2048 : 1024;
        }
        // The body is skipped only when dirty & 0x493 equals 1170 (0x492), that is, every
        // unchanged bit is set and bit 1 is clear. For example, with state changed dirty is 0x494,
        // and 0x494 & 0x493 = 0x490, so the body runs.
        if (composer.shouldExecute((dirty & 0x493) != 1170, dirty & 1)) {
            // Sending is only allowed while no request is in flight
            boolean canSend = !(state.sending instanceof AsyncAction.Loading);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier);
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            // A node is created while inserting on first composition; later passes reuse the
            // existing one.
            if (composer.getInserting()) {
                composer.createNode(ComposeUiNode.Companion.getConstructor());
            } else {
                composer.useNode();
            }
            LoweredForwards.updaterSet(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            LoweredForwards.updaterSet(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            LoweredForwards.updaterSet(composer, Integer.valueOf(compositeKeyHash), ComposeUiNode.Companion.getSetCompositeKeyHash());
            LoweredForwards.updaterReconcile(composer);
            LoweredForwards.updaterSet(composer, materializedModifier, ComposeUiNode.Companion.getSetModifier());
            // dirty & 0x380 forwards onBackClick's slot to the page. The mask 122 sets bits 1, 3,
            // 4, 5 and 6, one for each argument passed as null or false.
            TeamChatHeroKt.TeamChatListPage(StringResources_androidKt.stringResource(R.string.common_report_a_problem,
                    composer, 0), null, onBackClick, null, null, null, false,
                    (Function3) ComposableLambdaKt.rememberComposableLambda(-90231600, true,
                    (Function3<ColumnScope, Composer, Integer, Unit>) (scope, c, ch) -> { TeamChatReportProblemContentKt.TeamChatReportProblemContent(scope, state, canSend, c, 0); return Unit.INSTANCE; }, composer, 54), composer,
                    dirty & 0x380 | 0xc00000, 122);
            AsyncAction sending = state.sending;
            // The onDone slot reads 32 only when onDone changed, so the success callback is
            // rebuilt then or while the slot is still empty.
            int onDoneChanged = (dirty & 0x70) == 32 ? 1 : 0;
            Object rememberedSuccess = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (onDoneChanged != 0 || rememberedSuccess == empty) {
                // Ignores the success data and just calls onDone.
                rememberedSuccess = (Function1) (data) -> { onDone.invoke(); return Unit.INSTANCE; };
                composer.updateRememberedValue(rememberedSuccess);
            }
            Function1 onSuccess = (Function1) rememberedSuccess;
            // state counts as changed when its slot is 4, or when bit 8 is set and changedInstance
            // reports a different instance.
            int stateChanged = (dirty & 0xe) != 4 && ((dirty & 8) == 0 || !composer.changedInstance(state)) ? 0 : 1;
            Object rememberedDismiss = composer.rememberedValue();
            if (stateChanged != 0 || rememberedDismiss == empty) {
                // classId 0 makes this callback send ClearError.
                rememberedDismiss = new TeamChatReportProblemViewKt$$ExternalSyntheticLambda2(state, 0);
                composer.updateRememberedValue(rememberedDismiss);
            }
            Function0 onErrorDismiss = (Function0) rememberedDismiss;
            Function3 lambda = (error, c, ch) -> TeamChatReportProblemContentKt.teamChatReportProblemError((Throwable) error, (Composer) c, 0);
            // The mask 168 sets bits 3, 5 and 7, one for each argument passed as null.
            AsyncActionViewKt.AsyncActionView(sending, onSuccess, onErrorDismiss, null, (Function2) _lambda$_841307314, null, lambda, null,
                    composer, 24576, 168);
            // Closes the Box node opened by startReusableNode; the list page and the action view
            // are its children.
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        // The scope re-runs this function with changed | 1, setting the bit that is also passed to
        // shouldExecute.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> { TeamChatReportProblemView(state, onDone, onBackClick, modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }
}
