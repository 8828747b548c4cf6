/*
 * Composables that draw an async-status indicator. Loading and Failure pass text, a stroke width
 * and an icon lambda from AsyncFailureKt to AsyncIndicatorView_JkgoBcI, Custom does the same with
 * a caller stroke width and no icon, and ProgressDialog forwards to ProgressDialogKt. Each method
 * opens a restart group and asks shouldExecute whether it can skip. After endRestartGroup it
 * registers a block that calls the same method again with the captured arguments when the scope
 * recomposes. All of them must run inside composition with the composer in use.
 */
package io.element.android.libraries.designsystem.components.async;

import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier;

import io.element.android.features.signedout.impl.SignedOutViewKt$$ExternalSyntheticLambda2;
import io.element.android.libraries.designsystem.components.ProgressDialogKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AsyncIndicator {
    public static final AsyncIndicator INSTANCE$1 = new AsyncIndicator();
    public static final AsyncIndicator INSTANCE = new AsyncIndicator();

    /**
     * The modifier parameter is not passed down: drawing uses Modifier.Companion with a stroke
     * width of 10, and the restart block captures that companion.
     */
    public void Loading(String text, Modifier modifier, GapComposer composer, int i) {
        int i2;
        Modifier modifier2;
        composer.startRestartGroup(2128987933);
        // changed(text) contributes 4 when text differs and 2 when it does not. Later, i2 & 14
        // forwards those text bits to the child call.
        i2 = (composer.changed(text) ? 4 : 2) | i | 48;
        if (composer.shouldExecute((i2 & 19) != 18, i2 & 1)) {
            Function2 composableLambdaImpl = AsyncFailureKt.getAsyncLoadingIcon();
            Modifier.Companion companion = Modifier.Companion;
            AsyncFailureKt.AsyncIndicatorView_JkgoBcI(text, 10.0f, companion, 0.0f, composableLambdaImpl, composer, (i2 & 14) | 25008);
            modifier2 = companion;
        } else {
            // When nothing changed, the previous output is kept and the given modifier goes to the
            // restart block.
            composer.skipToGroupEnd();
            modifier2 = modifier;
        }
        // A null result means there is no scope to update, so registration is skipped.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            AsyncIndicator$$ExternalSyntheticLambda1 block = 
                new AsyncIndicator$$ExternalSyntheticLambda1(this, text, modifier2, i, 0);
            endRestartGroup.updateScope(block);
        }
    }

    /**
     * Defaults are applied between startDefaults and endDefaults. Unless bit 1 of i is set and
     * defaults are still valid, modifier becomes Modifier.Companion and strokeWidth becomes 4.0.
     */
    public void Custom_942rkJo(String text, Modifier modifier, float strokeWidth, GapComposer composer, int i) {
        int i2;
        int i3;
        Modifier modifier2;
        composer.startRestartGroup(704040339);
        i2 = (composer.changed(text) ? 4 : 2) | i | 3248;
        if (composer.shouldExecute((i2 & 9363) != 9362, i2 & 1)) {
            composer.startDefaults();
            if ((i & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                i3 = i2 & -897;
            } else {
                i3 = i2 & -897;
                modifier = Modifier.Companion;
                strokeWidth = 4.0f;
            }
            modifier2 = modifier;
            composer.endDefaults();
            // A null icon lambda means the custom indicator draws no icon, unlike Loading and
            // Failure.
            AsyncFailureKt.AsyncIndicatorView_JkgoBcI(text, strokeWidth, modifier2, 0.0f, null, composer, (i3 & 14) | 24960);
        } else {
            composer.skipToGroupEnd();
            modifier2 = modifier;
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier restartModifier = modifier2;
            float restartStrokeWidth = strokeWidth;
            // modifier2 and strokeWidth are copied into effectively final locals, so the restart
            // call reuses the values in effect after defaults. It sets bit 1 in the flags it
            // passes.
            endRestartGroup.updateScope((c, flags) -> {
                Custom_942rkJo(text, restartModifier, restartStrokeWidth, (GapComposer) c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Same flow as Loading, but with the failure icon and a stroke width of 4. The block is built
     * with id 1 so that it reruns Failure.
     */
    public void Failure(String text, Modifier modifier, GapComposer composer, int i) {
        int i2;
        Modifier modifier2;
        composer.startRestartGroup(-1992411285);
        i2 = (composer.changed(text) ? 4 : 2) | i | 48;
        if (composer.shouldExecute((i2 & 147) != 146, i2 & 1)) {
            Function2 composableLambdaImpl = AsyncFailureKt.getAsyncFailureIcon();
            Modifier.Companion companion = Modifier.Companion;
            AsyncFailureKt.AsyncIndicatorView_JkgoBcI(text, 4.0f, companion, 0.0f, composableLambdaImpl, composer, (i2 & 14) | 24960);
            modifier2 = companion;
        } else {
            composer.skipToGroupEnd();
            modifier2 = modifier;
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            AsyncIndicator$$ExternalSyntheticLambda1 block = 
                new AsyncIndicator$$ExternalSyntheticLambda1(this, text, modifier2, i, 1);
            endRestartGroup.updateScope(block);
        }
    }

    /**
     * Bit 1 of i2 means text was omitted. i3 then takes the fixed bits 6 instead of a changed
     * check, and str becomes null before the dialog call. That null is what the restart block
     * captures.
     */
    public void ProgressDialog(String text, GapComposer composer, int i, int i2) {
        int i3;
        composer.startRestartGroup(-789667379);
        String str = text;
        if ((i2 & 1) != 0) {
            i3 = i | 6;
        } else {
            i3 = i | (composer.changed(text) ? 4 : 2);
        }
        if (composer.shouldExecute((i3 & 3) != 2, i3 & 1)) {
            if ((i2 & 1) != 0) {
                str = null;
            }
            ProgressDialogKt.ProgressDialog(null, str, null, composer, (i3 << 3) & 112, 5);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new SignedOutViewKt$$ExternalSyntheticLambda2(this, str, i, i2));
        }
    }
}
