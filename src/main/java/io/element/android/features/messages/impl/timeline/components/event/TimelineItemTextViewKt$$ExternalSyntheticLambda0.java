/*
 * Restart callback for TimelineItemTextView. It stores the text content, three Function1 callbacks
 * and the changed flags, and on invoke passes them back along with the composer taken from its
 * first argument. Every $r8$classId value makes the same call, and the result is always Unit.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TimelineItemTextViewKt$$ExternalSyntheticLambda0 implements Function2 {
    public final int $r8$classId;
    public final TimelineItemTextBasedContent f$0;
    public final Function1 f$1;
    public final Function1 f$2;
    public final Function1 f$4;
    public final int f$5;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // Bit 0 is ORed in below before updateChangedFlags so the restarted call runs; for
        // example, 0 becomes 1.
        int changed = this.f$5;
        switch (i) {
            case 0:
                // The fourth argument is always Modifier.Companion, so the restart does not replay
                // a modifier. The stored callbacks keep their positions, with f$4 passed fifth.
                TeamChatViewOnceViewKt.TimelineItemTextView(this.f$0, this.f$1, this.f$2,
                        Modifier.Companion, this.f$4, (GapComposer) p1,
                        RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            default:
                TeamChatViewOnceViewKt.TimelineItemTextView(this.f$0, this.f$1, this.f$2,
                        Modifier.Companion, this.f$4, (GapComposer) p1,
                        RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
        }
        return unit;
    }

    public TimelineItemTextViewKt$$ExternalSyntheticLambda0(TimelineItemTextBasedContent timelineItemTextBasedContent, Function1 function1, Function1 function12, Function1 function13, int changed, int classId) {
        this.$r8$classId = classId;
        this.f$0 = timelineItemTextBasedContent;
        this.f$1 = function1;
        this.f$2 = function12;
        this.f$4 = function13;
        this.f$5 = changed;
    }
}
