/*
 * One Function0 class serves as two callbacks for the battery optimization banner. Each sends an
 * event into the eventSink of the BatteryOptimizationState it was built with. The int given to the
 * constructor picks which event is sent, and the choice is fixed for the object's lifetime.
 */
package io.element.android.features.home.impl.components;

import io.element.android.libraries.push.api.battery.BatteryOptimizationEvent;
import io.element.android.libraries.push.api.battery.BatteryOptimizationState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BatteryOptimizationBannerKt$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final BatteryOptimizationState state;

    public BatteryOptimizationBannerKt$$ExternalSyntheticLambda0(BatteryOptimizationState batteryOptimizationState, int i) {
        this.$r8$classId = i;
        this.state = batteryOptimizationState;
    }

    @Override
    public final Object invoke() {
        int i = this.$r8$classId;
        BatteryOptimizationState batteryOptimizationState = this.state;
        Unit unit = Unit.INSTANCE;
        // Id 0 asks for optimizations to be disabled. Any other id, not only 1, falls to the
        // default branch and sends Dismiss. Both branches return Unit.
        switch (i) {
            case 0:
                batteryOptimizationState.eventSink.invoke(BatteryOptimizationEvent.RequestDisableOptimizations.INSTANCE);
                return unit;
            default:
                batteryOptimizationState.eventSink.invoke(BatteryOptimizationEvent.Dismiss.INSTANCE);
                return unit;
        }
    }
}
