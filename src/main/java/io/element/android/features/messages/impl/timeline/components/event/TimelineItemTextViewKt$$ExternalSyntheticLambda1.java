/*
 * Semantics block that sets the accessibility content description to the plain text of the
 * captured content.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TimelineItemTextViewKt$$ExternalSyntheticLambda1 implements Function1 {
    public final int $r8$classId;
    /**
     * Held by reference from the constructor, which also takes the classId as its second argument.
     */
    public final TimelineItemTextBasedContent f$0;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                // getPlainText is called on each invocation rather than stored, so the description
                // follows whatever the content returns at that time. Both classId branches do the
                // same thing.
                SemanticsPropertiesKt.setContentDescription(semantics, this.f$0.getPlainText());
                return unit;
            default:
                SemanticsPropertyReceiver semantics2 = (SemanticsPropertyReceiver) obj;
                SemanticsPropertiesKt.setContentDescription(semantics2, this.f$0.getPlainText());
                return unit;
        }
    }

    public TimelineItemTextViewKt$$ExternalSyntheticLambda1(TimelineItemTextBasedContent timelineItemTextBasedContent, int i) {
        this.$r8$classId = i;
        this.f$0 = timelineItemTextBasedContent;
    }
}
