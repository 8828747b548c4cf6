/*
 * Draws a title string in one of two ways. When the base style equals the optimistic style, it
 * shows a single Text in that style with heading semantics. Otherwise it builds a TextMeasurer and
 * hands it, with the text and both styles, to LoweredForwards.adaptativeTitleContent as the
 * content of a BoxWithConstraints. Restart bookkeeping lets the call be skipped when no tracked
 * argument changed, and lets it re-run from its restart scope.
 */
package io.element.android.libraries.designsystem.text;

import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.text.TextMeasurer;
import androidx.compose.ui.text.TextMeasurerHelperKt;
import androidx.compose.ui.text.TextStyle;

import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public abstract class AdaptativeTitleKt {
    public static final void AdaptativeTitle(String text, TextStyle style, TextStyle optimisticStyle, Modifier modifier,
            GapComposer composer, int i) {
        // Null styles throw here, before startRestartGroup opens a group.
        style.getClass();
        optimisticStyle.getClass();
        composer.startRestartGroup(2078144360);
        // Each argument owns a three-bit slot where the higher value means changed: 4 or 2 for
        // text, 32 or 16 for style, 256 or 128 for optimisticStyle; 0xc00 fills the modifier slot
        // with fixed bits.
        int dirty = i | (composer.changed(text) ? 4 : 2) | (composer.changed(style) ? 32 : 16)
                | (composer.changed(optimisticStyle) ? 256 : 128) | 0xc00;
        Modifier usedModifier;
        // The body is skipped only when the masked flags equal 1170 (0x492), the unchanged bit of
        // every slot with no force bit. Because 0xc00 always sets 0x400, the modifier slot alone
        // never triggers a run.
        if (composer.shouldExecute((dirty & 0x493) != 1170, dirty & 1)) {
            // Compared with equals, so two distinct but equal TextStyle objects take the plain
            // Text path.
            boolean sameStyle = style.equals(optimisticStyle);
            Modifier.Companion companion = Modifier.Companion;
            if (sameStyle) {
                // The two branches use different replace-group keys, so switching branch drops the
                // other branch's remembered values.
                composer.startReplaceGroup(-1954683577);
                // The heading lambda is created only on first composition, when the slot holds the
                // empty sentinel; later passes reuse the same instance.
                Object semanticsBlock = composer.rememberedValue();
                if (semanticsBlock == Composer.Companion.getEmpty()) {
                    semanticsBlock = new AdaptativeTitleKt$$ExternalSyntheticLambda0(0);
                    composer.updateRememberedValue(semanticsBlock);
                }
                // dirty & 0xe forwards the text slot bits and dirty & 0x70 forwards the style slot
                // bits to Text.
                TextKt.Text_7emL0lc(text, SemanticsModifierKt.semantics(companion, false, (Function1) semanticsBlock), 0L,
                        null, null, 0, false, 0, 2, null, style, composer, dirty & 0xe | 0x30000000, dirty & 0x70, 1532);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1954478667);
                // The text is measured against the available width to pick a fitting size.
                TextMeasurer textMeasurer = TextMeasurerHelperKt.rememberTextMeasurer(0, composer, 0, 1);
                BoxWithConstraintsKt.BoxWithConstraints(companion, null, false,
                        (Function3) ComposableLambdaKt.rememberComposableLambda(961101282, true,
                        LoweredForwards.adaptativeTitleContent(textMeasurer, text, style, optimisticStyle), composer, 54),
                        composer, 3078, 6);
                composer.endReplaceGroup();
            }
            usedModifier = companion;
        } else {
            composer.skipToGroupEnd();
            usedModifier = modifier;
        }
        // A null scope means nothing read here can invalidate it; otherwise the restart lambda
        // calls AdaptativeTitle again with i | 1 passed through updateChangedFlags.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            final Modifier restartModifier = usedModifier;
            endRestartGroup.updateScope((c, changed) -> { AdaptativeTitle(text, style, optimisticStyle, restartModifier, (GapComposer) c, RecomposeScopeImplKt.updateChangedFlags(i | 1)); return kotlin.Unit.INSTANCE; });
        }
    }
}
