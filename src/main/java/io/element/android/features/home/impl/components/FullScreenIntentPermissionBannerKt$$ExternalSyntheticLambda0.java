/*
 * One Function0 class serves as two callbacks for the full-screen intent permission banner. Each
 * sends an event into the eventSink of the FullScreenIntentPermissionsState it holds. The int
 * passed to the constructor, stored once, decides which event every invoke call sends.
 */
package io.element.android.features.home.impl.components;

import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsEvent;
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FullScreenIntentPermissionBannerKt$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final FullScreenIntentPermissionsState state;

    public FullScreenIntentPermissionBannerKt$$ExternalSyntheticLambda0(FullScreenIntentPermissionsState fullScreenIntentPermissionsState, int i) {
        this.$r8$classId = i;
        this.state = fullScreenIntentPermissionsState;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        FullScreenIntentPermissionsState fullScreenIntentPermissionsState = this.state;
        Unit unit = Unit.INSTANCE;
        // Id 0 sends OpenSettings. Every other id, including negative or large ones, takes the
        // default branch and sends Dismiss. The result is always Unit.
        switch (i) {
            case 0:
                fullScreenIntentPermissionsState.eventSink.invoke(FullScreenIntentPermissionsEvent.OpenSettings.INSTANCE);
                return unit;
            default:
                fullScreenIntentPermissionsState.eventSink.invoke(FullScreenIntentPermissionsEvent.Dismiss.INSTANCE);
                return unit;
        }
    }
}
