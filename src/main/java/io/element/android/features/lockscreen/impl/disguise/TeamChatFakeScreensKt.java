/*
 * Draws the fake calculator, notes and weather screens. Notes and weather each look up their label
 * string and call FakeScreen, which wraps a fixed content lambda in a full-size Surface with the
 * theme's background. The calculator builds its key rows and passes them, with its state and key
 * callback, into such a Surface. Each function stores a restart block so Compose can call it again
 * with the same arguments.
 */
package io.element.android.features.lockscreen.impl.disguise;

import androidx.camera.core.processing.TargetUtils;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme$Values;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier$Companion;

import app.teamchat.android.R;

import com.bumble.appyx.core.node.Node$$ExternalSyntheticLambda0;

import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadKt$$ExternalSyntheticLambda1;
import io.element.android.features.messages.impl.MessagesViewKt$$ExternalSyntheticLambda30;
import io.element.android.features.space.impl.leave.LeaveSpaceViewKt$$ExternalSyntheticLambda18;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

public abstract class TeamChatFakeScreensKt {
    /**
     * Created once at class load; the notes and weather screens pass these to FakeScreen flagged
     * as static (384).
     */
    public static final ComposableLambdaImpl notesLambda = new ComposableLambdaImpl(626106235, new PinKeypadKt$$ExternalSyntheticLambda1(7), false);
    public static final ComposableLambdaImpl weatherLambda = new ComposableLambdaImpl(-1756759122, new PinKeypadKt$$ExternalSyntheticLambda1(8), false);

    public static final void FakeScreen(final String str, final Function0 function0, final ComposableLambdaImpl composableLambdaImpl, GapComposer composer, int i) {
        composer.startRestartGroup(31344578);
        int restartFlags;
        // Each parameter owns three flag bits: the title uses mask 6, the callback 48 and the
        // content 384. A slot is probed only when the caller left it at zero; 4, 32 or 256 mean
        // changed, and 2, 16 or 128 mean same.
        if ((i & 6) == 0) {
            restartFlags = i | (composer.changed(str) ? 4 : 2);
        } else {
            restartFlags = i;
        }
        if ((i & 48) == 0) {
            restartFlags |= composer.changedInstance(function0) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            restartFlags |= composer.changedInstance(composableLambdaImpl) ? 256 : 128;
        }
        // 147 keeps the three 'same' bits plus the force bit. With every argument unchanged the
        // flags give 2|16|128 = 146, and with bit 0 clear shouldExecute lets the body skip.
        if (composer.shouldExecute((restartFlags & 147) != 146, restartFlags & 1)) {
            SurfaceKt.Surface_T9BRK9s(SizeKt.fillMaxSize(Modifier$Companion.$$INSTANCE, 1.0f), null, ((MaterialTheme$Values) composer.consume(MaterialThemeKt._localMaterialTheme)).colorScheme.background, 0L, 0.0f, 0.0f, null, Expect_jvmKt.rememberComposableLambda(704923997, true, new MessagesViewKt$$ExternalSyntheticLambda30(function0, str, composableLambdaImpl, 10), composer), composer, 12582918, 122);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Stores the caller's flags i, not restartFlags, with selector 0, so the restart goes
            // back through FakeScreen.
            endRestartGroup.block = new TeamChatFakeScreensKt$$ExternalSyntheticLambda5(str, function0, composableLambdaImpl, i, 0);
        }
    }

    public static final void TeamChatFakeCalculatorView(final TeamChatCalculator$State state, final Function1 function1, GapComposer composer, int i) {
        // Calling getClass on a null reference throws, so a null state or function1 fails here
        // before any composition work.
        state.getClass();
        function1.getClass();
        composer.startRestartGroup(1130611970);
        // Unlike the callback, state's change bit is probed even when the caller already set it.
        int restartFlags = i | (composer.changed(state) ? 4 : 2);
        if ((i & 48) == 0) {
            restartFlags |= composer.changedInstance(function1) ? 32 : 16;
        }
        if (composer.shouldExecute((restartFlags & 19) != 18, restartFlags & 1)) {
            // Builds five rows of four (label, key) pairs, from top to bottom. The "00" cell and
            // the empty-label cell pair with a null key. The list is rebuilt each time the body
            // runs.
            List rows = TargetUtils.listOf(new List[]{TargetUtils.listOf(new Pair[]{new Pair("C", TeamChatCalculator$Key$Clear.INSTANCE), new Pair("\u232b", TeamChatCalculator$Key$Back.INSTANCE), new Pair("\u00f7", new TeamChatCalculator$Key$Operator('\u00f7')), new Pair("\u00d7", new TeamChatCalculator$Key$Operator('\u00d7'))}), TargetUtils.listOf(new Pair[]{new Pair("7", new TeamChatCalculator$Key$Digit('7')), new Pair("8", new TeamChatCalculator$Key$Digit('8')), new Pair("9", new TeamChatCalculator$Key$Digit('9')), new Pair("\u2212", new TeamChatCalculator$Key$Operator('\u2212'))}), TargetUtils.listOf(new Pair[]{new Pair("4", new TeamChatCalculator$Key$Digit('4')), new Pair("5", new TeamChatCalculator$Key$Digit('5')), new Pair("6", new TeamChatCalculator$Key$Digit('6')), new Pair("+", new TeamChatCalculator$Key$Operator('+'))}), TargetUtils.listOf(new Pair[]{new Pair("1", new TeamChatCalculator$Key$Digit('1')), new Pair("2", new TeamChatCalculator$Key$Digit('2')), new Pair("3", new TeamChatCalculator$Key$Digit('3')), new Pair("=", TeamChatCalculator$Key$Equals.INSTANCE)}), TargetUtils.listOf(new Pair[]{new Pair("0", new TeamChatCalculator$Key$Digit('0')), new Pair("00", null), new Pair(".", TeamChatCalculator$Key$Dot.INSTANCE), new Pair("", null)})});
            // The rows, state and function1 go to the Surface's content lambda, which is
            // remembered under its own key.
            SurfaceKt.Surface_T9BRK9s(SizeKt.fillMaxSize(Modifier$Companion.$$INSTANCE, 1.0f), null, ((MaterialTheme$Values) composer.consume(MaterialThemeKt._localMaterialTheme)).colorScheme.background, 0L, 0.0f, 0.0f, null, Expect_jvmKt.rememberComposableLambda(-454824313, true, new MessagesViewKt$$ExternalSyntheticLambda30(rows, state, function1, 9), composer), composer, 12582918, 122);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block gets state, function1, the caller's flags and selector 19.
            endRestartGroup.block = new Node$$ExternalSyntheticLambda0(state, function1, i, 19);
        }
    }

    public static final void TeamChatFakeNotesView(final Function0 function0, GapComposer composer, int i) {
        function0.getClass();
        composer.startRestartGroup(-104037685);
        int restartFlags;
        if ((i & 6) == 0) {
            restartFlags = i | (composer.changedInstance(function0) ? 4 : 2);
        } else {
            restartFlags = i;
        }
        // With one parameter, mask 3 keeps its 'same' bit and the force bit; 2 means the callback
        // is unchanged and nothing forces a rerun.
        if (composer.shouldExecute((restartFlags & 3) != 2, restartFlags & 1)) {
            // Shifting by 3 into mask 112 moves function0's bits from slot 0 to FakeScreen's slot
            // 1. 384 marks notesLambda as static, so FakeScreen does not probe it. The title slot
            // stays 0, so FakeScreen checks it itself.
            FakeScreen(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_disguise_label_notes, composer), function0, notesLambda, composer, ((restartFlags << 3) & 112) | 384);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Restart block with the caller's flags and selector 3; the weather screen uses 4.
            endRestartGroup.block = new LeaveSpaceViewKt$$ExternalSyntheticLambda18(i, 3, function0, false);
        }
    }

    public static final void TeamChatFakeWeatherView(final Function0 function0, GapComposer composer, int i) {
        function0.getClass();
        composer.startRestartGroup(949570302);
        int restartFlags;
        if ((i & 6) == 0) {
            restartFlags = i | (composer.changedInstance(function0) ? 4 : 2);
        } else {
            restartFlags = i;
        }
        if (composer.shouldExecute((restartFlags & 3) != 2, restartFlags & 1)) {
            // Uses the same flag layout as the notes screen, with weatherLambda as the static
            // content.
            FakeScreen(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_disguise_label_weather, composer), function0, weatherLambda, composer, ((restartFlags << 3) & 112) | 384);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new LeaveSpaceViewKt$$ExternalSyntheticLambda18(i, 4, function0, false);
        }
    }
}
