package io.element.android.libraries.designsystem.utils;

import android.view.View;

import androidx.compose.material3.SegmentedButtonKt$$ExternalSyntheticLambda1;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import io.element.android.appnav.TeamChatIntroHostKt$$ExternalSyntheticLambda8;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class KeepScreenOnKt {
    /**
     * Keeps the view's screen awake only while enabled is true and the call stays in composition.
     */
    public static final void KeepScreenOn(int changed, GapComposer composer, boolean enabled) {
        composer.startRestartGroup(-2113380856);
        // A changed value for enabled sets 4 and an unchanged one sets 2. These are ORed into the
        // caller's flags so the skip check below sees whether enabled changed.
        int dirty = (composer.changed(enabled) ? 4 : 2) | changed;
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            if (enabled) {
                // Enabled and disabled use different replace-group keys. Switching enabled swaps
                // the group, which disposes the effect when turning off.
                composer.startReplaceGroup(196594329);
                View view = (View) composer.consume(AndroidCompositionLocals_androidKt.LocalView);
                boolean changedInstance = composer.changedInstance(view);
                Object rememberedValue = composer.rememberedValue();
                // The lambda is rebuilt only when the view instance changes or nothing is
                // remembered yet.
                if (changedInstance || rememberedValue == Composer$Companion.Empty) {
                    rememberedValue = new TeamChatIntroHostKt$$ExternalSyntheticLambda8(view, 1);
                    composer.updateRememberedValue(rememberedValue);
                }
                // Keyed on Unit, so the effect is not restarted when the remembered lambda is
                // replaced for a new view. It starts once on entering and is disposed on leaving
                // or on turning off.
                EffectsKt.DisposableEffect(Unit.INSTANCE, (Function1) rememberedValue, composer);
                composer.end(false);
            } else {
                composer.startReplaceGroup(196810554);
                composer.end(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Stores a block built from enabled and changed so this scope can run again on
            // recomposition.
            endRestartGroup.block = new SegmentedButtonKt$$ExternalSyntheticLambda1(enabled, changed, 12);
        }
    }
}
