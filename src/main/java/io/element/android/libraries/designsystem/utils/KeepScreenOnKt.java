/*
 * Holds a screen-on effect in the composition while enabled is true. It reads the current View,
 * remembers a KeepScreenOnEffect for that view and hands it to DisposableEffect. When enabled is
 * false, no effect is started in this pass. Recomposition re-enters through KeepScreenOnRestart
 * with the same arguments.
 */
package io.element.android.libraries.designsystem.utils;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.jvm.functions.Function1;

public abstract class KeepScreenOnKt {
    public static final void KeepScreenOn(int changed, GapComposer composer, boolean enabled) {
        composer.startRestartGroup(-2113380856);
        // A flag of 4 marks enabled as changed and 2 marks it as unchanged, ORed with the caller's
        // bits. For example, caller changed 0 with an unchanged enabled gives dirty 2, so the low
        // bits equal 2 and the body may be skipped.
        int dirty = (composer.changed(enabled) ? 4 : 2) | changed;
        if (composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            if (enabled) {
                // The two branches use different group keys, so flipping enabled swaps whole
                // groups instead of sharing slots between them.
                composer.startReplaceGroup(196594329);
                View view = (View) composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
                boolean changedInstance = composer.changedInstance(view);
                Object rememberedValue = composer.rememberedValue();
                // A new effect object is built only for a new View instance or on first
                // composition. Otherwise the remembered one is reused.
                if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new KeepScreenOnEffect(view);
                    composer.updateRememberedValue(rememberedValue);
                }
                // Keyed on the view, so the effect is restarted when the remembered lambda is
                // replaced for a new view. It starts on entering and is disposed on leaving
                // or on turning off.
                EffectsKt.DisposableEffect(view, (Function1) rememberedValue, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(196810554);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        // When a scope is returned, it is told to rebuild this call through KeepScreenOnRestart
        // from the same enabled and changed values.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new KeepScreenOnRestart(enabled, changed));
        }
    }
}
