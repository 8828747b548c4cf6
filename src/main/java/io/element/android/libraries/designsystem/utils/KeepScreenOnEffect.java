package io.element.android.libraries.designsystem.utils;

import android.view.View;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

/** The effect of KeepScreenOn: keeps the view's screen on until the effect is disposed. */
final class KeepScreenOnEffect implements Function1<DisposableEffectScope, DisposableEffectResult> {
    private final View view;

    KeepScreenOnEffect(View view) {
        this.view = view;
    }

    @Override
    public DisposableEffectResult invoke(DisposableEffectScope scope) {
        view.setKeepScreenOn(true);
        return () -> view.setKeepScreenOn(false);
    }
}
