/*
 * Restart callback that re-enters one of two gallery layouts with the arguments it captured. The
 * constructor stores a string, the protection value, the item list, two callbacks, the changed
 * flags and $r8$classId. invoke casts its first argument to the composer and ignores the second.
 * It calls ThreeItemLayout__ZMFLjc for classId 0 and TwoItemLayout__ZMFLjc for any other value,
 * and always returns Unit.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.ImmutableList;

public final class TimelineItemGalleryViewKt$$ExternalSyntheticLambda5 implements Function2 {
    /**
     * Selects the layout: 0 means the three-item layout, and any other value means the two-item
     * one.
     */
    public final int $r8$classId;
    public final String f$0;
    public final TeamChatGalleryProtection f$1;
    public final ImmutableList f$2;
    public final Function1 f$3;
    public final Function0 f$4;
    public final int f$5;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // Bit 0 is ORed in before updateChangedFlags so the re-entered layout runs instead of
        // skipping; for example, stored flags of 6 are sent as 7.
        int changed = this.f$5;
        switch (i) {
            case 0:
                GapComposer p12 = (GapComposer) p1;
                TeamChatViewOnceViewKt.ThreeItemLayout__ZMFLjc(this.f$0,
                        this.f$1,
                        this.f$2,
                        this.f$3, this.f$4,
                        p12, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            default:
                GapComposer p13 = (GapComposer) p1;
                TeamChatViewOnceViewKt.TwoItemLayout__ZMFLjc(this.f$0, this.f$1, this.f$2, this.f$3,
                        this.f$4,
                        p13, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
        }
        return unit;
    }

    public TimelineItemGalleryViewKt$$ExternalSyntheticLambda5(String str, TeamChatGalleryProtection teamChatGalleryProtection, ImmutableList immutableList, Function1 function1, Function0 function0, int changed, int classId) {
        this.$r8$classId = classId;
        this.f$0 = str;
        this.f$1 = teamChatGalleryProtection;
        this.f$2 = immutableList;
        this.f$3 = function1;
        this.f$4 = function0;
        this.f$5 = changed;
    }
}
