/*
 * Restart callback that re-enters TeamChatBuiltInSticker with the captured sticker content,
 * callback and modifier. It passes the composer taken from its first argument and ignores the
 * second. Both values of $r8$classId make the same call.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TimelineItemStickerViewKt$$ExternalSyntheticLambda4 implements Function2 {
    public final int $r8$classId;
    public final TimelineItemStickerContent f$0;
    public final Function0 f$1;
    public final Modifier f$2;
    /**
     * Changed flags from the first call. invoke ORs in bit 0 before updateChangedFlags so the
     * re-entered call does not skip; for example, 4 becomes 5.
     */
    public final int f$3;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        GapComposer composer = (GapComposer) p1;
        switch (i) {
            case 0:
                TeamChatViewOnceViewKt.TeamChatBuiltInSticker(this.f$0, this.f$1, this.f$2, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.f$3 | 1));
                break;
            default:
                TeamChatViewOnceViewKt.TeamChatBuiltInSticker(this.f$0, this.f$1, this.f$2, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.f$3 | 1));
                break;
        }
        return unit;
    }

    public TimelineItemStickerViewKt$$ExternalSyntheticLambda4(TimelineItemStickerContent timelineItemStickerContent, Function0 function0, Modifier modifier, int changed, int classId) {
        this.$r8$classId = classId;
        // Stored as given, so the same modifier instance is reused on every restart.
        this.f$0 = timelineItemStickerContent;
        this.f$1 = function0;
        this.f$2 = modifier;
        this.f$3 = changed;
    }
}
