/*
 * Content block, run inside a BoxScope, that draws either an image or a sticker message body,
 * chosen by $r8$classId. Each constructor fixes that value: the image constructor sets 0 and the
 * sticker constructor sets 1. invoke reads the BoxScope, the composer and the dirty flags, then
 * either runs the body or skips to the end of its group. Both paths wrap TimelineItemImageBody in
 * ProtectedView through a remembered composable lambda. The image path shows a centred spinner
 * instead of the body, while the sticker path draws the spinner on top of it.
 */
package io.element.android.features.messages.impl.timeline.components.event;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import io.element.android.libraries.designsystem.components.ProtectedViewKt;
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContentWithAttachment;
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent;
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.matrix.ui.media.contentvalidation.NoopContentValidationState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TimelineItemImageViewKt$$ExternalSyntheticLambda0 implements Function3 {
    /**
     * Set only by the constructors; 0 selects the image branch and 1 the sticker branch.
     */
    public final int $r8$classId;
    public final boolean f$0;
    public final Function0 f$2;
    public final boolean f$1;
    public final Function0 f$4;
    public final Function0 f$5;
    /**
     * Cast to TimelineItemImageContent or TimelineItemStickerContent according to $r8$classId, so
     * its type must match the constructor that was used.
     */
    public final TimelineItemEventContentWithAttachment f$3;
    public final String f$6;
    public final NoopContentValidationState f$7;

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        Modifier.Companion companion = Modifier.Companion;
        switch (i) {
            case 0:
                TimelineItemImageContent imageContent = (TimelineItemImageContent) this.f$3;
                BoxScope p12 = (BoxScope) p1;
                GapComposer p22 = (GapComposer) p2;
                int dirty = (Integer) p3;
                // When bits 1 and 2 are both zero the caller gave no change state for the
                // BoxScope, so the composer compares it itself: 4 marks it different and 2 marks
                // it the same.
                if ((dirty & 6) == 0) {
                    dirty |= p22.changed(p12) ? 4 : 2;
                }
                // The masked bits reach 18 only when bit 0 is clear and the BoxScope is reported
                // the same. For example, incoming 0x10 plus an unchanged BoxScope gives 0x12 and
                // may skip, while a changed BoxScope gives 0x14, which masks to 0x10 and is
                // reported as a change. The else branch's skipToGroupEnd keeps the previous
                // output.
                if (p22.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
                    // In the image case f$0 replaces the whole protected view with a centred
                    // spinner. Each branch has its own group key so the composer can tell them
                    // apart, and every startReplaceGroup needs its matching endReplaceGroup.
                    if (this.f$0) {
                        p22.startReplaceGroup(1287073328);
                        IconKt.CircularProgressIndicator_h1eT_Ww(p12.align(companion, Alignment.Companion.getCenter()),
                                0L, 0L, 0.0f, p22, 0, 14);
                        p22.endReplaceGroup();
                    } else {
                        p22.startReplaceGroup(1287243394);
                        Function0 onClick = this.f$5;
                        Function0 onLongClick = this.f$4;
                        String description = this.f$6;
                        NoopContentValidationState validationState = this.f$7;
                        // The lambda captures locals, so the remembered block holds only the two
                        // callbacks, the content, the description and the validation state; here
                        // f$5 is passed first and f$4 second.
                        Function2<Object, Object, Object> image = (composer, changed) -> {
                            TeamChatViewOnceViewKt.TimelineItemImageBody(onClick, onLongClick, imageContent, description,
                                    validationState, (GapComposer) composer, (Integer) changed);
                            return Unit.INSTANCE;
                        };
                        // f$1 and f$2 fill ProtectedView's first two parameters, and only this
                        // image path passes a file size. f$4 is given to ProtectedView as well as
                        // to the body.
                        ProtectedViewKt.ProtectedView(this.f$1, this.f$2, null, imageContent.formattedFileSize, this.f$4,
                                (Function2) ComposableLambdaKt.rememberComposableLambda(680642789, true, image, p22, 54), p22, 196608, 4);
                        p22.endReplaceGroup();
                    }
                    break;
                } else {
                    p22.skipToGroupEnd();
                    break;
                }
            default:
                TimelineItemStickerContent stickerContent = (TimelineItemStickerContent) this.f$3;
                BoxScope p13 = (BoxScope) p1;
                GapComposer p23 = (GapComposer) p2;
                int dirty2 = (Integer) p3;
                if ((dirty2 & 6) == 0) {
                    dirty2 |= p23.changed(p13) ? 4 : 2;
                }
                if (p23.shouldExecute((dirty2 & 0x13) != 18, dirty2 & 1)) {
                    // In the sticker path f$4 is passed first and f$5 second to
                    // TimelineItemImageBody, the reverse of the image path.
                    Function0 onClick = this.f$4;
                    Function0 onLongClick = this.f$5;
                    String description = this.f$6;
                    NoopContentValidationState validationState = this.f$7;
                    Function2<Object, Object, Object> sticker = (composer, changed) -> {
                        TeamChatViewOnceViewKt.TimelineItemImageBody(onClick, onLongClick, stickerContent, description,
                                validationState, (GapComposer) composer, (Integer) changed);
                        return Unit.INSTANCE;
                    };
                    // Here f$0, not f$1, goes first to ProtectedView, and the three middle
                    // arguments are null, so no file size or extra callback is given.
                    ProtectedViewKt.ProtectedView(this.f$0, this.f$2, null, null, null,
                            (Function2) ComposableLambdaKt.rememberComposableLambda(1280595243, true, sticker, p23, 54),
                            p23, 196608, 28);
                    // Drawn after ProtectedView in the same box, so the spinner overlays the
                    // sticker. The empty group in the else branch gives both sides a matching
                    // start and end group.
                    if (this.f$1) {
                        p23.startReplaceGroup(1410255566);
                        IconKt.CircularProgressIndicator_h1eT_Ww(p13.align(companion, Alignment.Companion.getCenter()),
                                0L, 0L, 0.0f, p23, 0, 14);
                        p23.endReplaceGroup();
                    } else {
                        p23.startReplaceGroup(1410353588);
                        p23.endReplaceGroup();
                    }
                    break;
                } else {
                    p23.skipToGroupEnd();
                    break;
                }
        }
        return unit;
    }

    /**
     * Sticker constructor: its argument order differs from the field numbering, storing the second
     * argument in f$2 and the third in f$1.
     */
    public TimelineItemImageViewKt$$ExternalSyntheticLambda0(boolean z, Function0 function0, boolean z2, Function0 function02, Function0 function03, TimelineItemStickerContent timelineItemStickerContent, String str, NoopContentValidationState noopContentValidationState) {
        this.$r8$classId = 1;
        this.f$0 = z;
        this.f$2 = function0;
        this.f$1 = z2;
        this.f$4 = function02;
        this.f$5 = function03;
        this.f$3 = timelineItemStickerContent;
        this.f$6 = str;
        this.f$7 = noopContentValidationState;
    }

    public TimelineItemImageViewKt$$ExternalSyntheticLambda0(boolean z, boolean z2, Function0 function0, TimelineItemImageContent timelineItemImageContent, Function0 function02, Function0 function03, String str, NoopContentValidationState noopContentValidationState) {
        this.$r8$classId = 0;
        this.f$0 = z;
        this.f$1 = z2;
        this.f$2 = function0;
        this.f$3 = timelineItemImageContent;
        this.f$4 = function02;
        this.f$5 = function03;
        this.f$6 = str;
        this.f$7 = noopContentValidationState;
    }
}
