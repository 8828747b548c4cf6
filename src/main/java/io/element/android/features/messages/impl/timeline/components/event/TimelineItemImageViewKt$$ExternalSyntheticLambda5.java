/*
 * Callback that records a content validation result. Each call casts its argument to
 * ContentValidationValue, passes it with the captured string f$1 to update on the captured
 * NoopContentValidationState, and returns Unit.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue;
import io.element.android.libraries.matrix.ui.media.contentvalidation.NoopContentValidationState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TimelineItemImageViewKt$$ExternalSyntheticLambda5 implements Function1 {
    /**
     * Taken from the constructor's third argument; every value leads to the same update call.
     */
    public final int $r8$classId;
    public final NoopContentValidationState f$0;
    public final String f$1;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        String str = this.f$1;
        NoopContentValidationState noopContentValidationState = this.f$0;
        switch (i) {
            case 0:
                ContentValidationValue value = (ContentValidationValue) obj;
                // The update runs once per invocation, so a repeated value is passed on again
                // rather than filtered here.
                noopContentValidationState.update(str, value);
                return unit;
            case 1:
                ContentValidationValue value2 = (ContentValidationValue) obj;
                noopContentValidationState.update(str, value2);
                return unit;
            default:
                ContentValidationValue value3 = (ContentValidationValue) obj;
                noopContentValidationState.update(str, value3);
                return unit;
        }
    }

    public TimelineItemImageViewKt$$ExternalSyntheticLambda5(NoopContentValidationState noopContentValidationState, String str, int i) {
        this.$r8$classId = i;
        this.f$0 = noopContentValidationState;
        this.f$1 = str;
    }
}
