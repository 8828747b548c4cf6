/*
 * Draws a back button showing the close icon; a click calls onVideoEditorCancel with the captured
 * callback and the two MutableStates. The click handler is remembered in the composer and rebuilt
 * only when the first MutableState or the callback changes. The whole body is skipped when the
 * composer allows it, keeping the earlier button.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentEditorCancelActionKt;
import io.element.android.libraries.designsystem.components.button.BackButtonKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Close button with two variants chosen by the first constructor argument. Both cancel the video
 * editor (onVideoEditorCancel over f$1, f$0, f$2): the variants are identical.
 */
public final /* synthetic */ class AttachmentVideoEditorViewKt$$ExternalSyntheticLambda6 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ MutableState f$0;
    public final /* synthetic */ Function1 f$1;
    public final /* synthetic */ MutableState f$2;

    /**
     * Arguments arrive in a different order than the fields: the second MutableState goes to f$2,
     * and the trailing Function1 goes to f$1.
     */
    public /* synthetic */ AttachmentVideoEditorViewKt$$ExternalSyntheticLambda6(int i, MutableState mutableState, MutableState mutableState2, Function1 function1) {
        this.$r8$classId = i;
        this.f$0 = mutableState;
        this.f$1 = function1;
        this.f$2 = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any value other than 0 takes the default branch.
        switch (this.$r8$classId) {
            case 0:
                GapComposer composer = (GapComposer) obj;
                int intValue = ((Number) obj2).intValue();
                // When the low two bits of the flags equal 2, the composer may skip the body, and
                // skipToGroupEnd leaves the earlier button in place.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_close, composer, 6);
                    MutableState mutableState = this.f$0;
                    Function1 function1 = this.f$1;
                    // The non-short-circuit | makes both changed calls run on every pass, since
                    // each one checks and records its key in the composer's slots. f$2 is not a
                    // key.
                    boolean changed = composer.changed(mutableState) | composer.changed(function1);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = (Function0) () -> {
                            // The fields are read when the button is clicked, not when the handler
                            // is built.
                            AttachmentEditorCancelActionKt.onVideoEditorCancel(this.f$1, this.f$0, this.f$2);
                            return Unit.INSTANCE;
                        };
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // Only the handler and the icon vary here; the other arguments are fixed null,
                    // false and integer constants.
                    BackButtonKt.BackButton((Function0) rememberedValue, null, false, null, vectorResource, composer, 0, 14);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                GapComposer composer2 = (GapComposer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    ImageVector vectorResource2 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_close, composer2, 6);
                    MutableState mutableState2 = this.f$0;
                    Function1 function12 = this.f$1;
                    // Uses the same keys as the first branch, so the handler is reused under the
                    // same conditions.
                    boolean changed2 = composer2.changed(mutableState2) | composer2.changed(function12);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = (Function0) () -> {
                            AttachmentEditorCancelActionKt.onVideoEditorCancel(this.f$1, this.f$0, this.f$2);
                            return Unit.INSTANCE;
                        };
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    BackButtonKt.BackButton((Function0) rememberedValue2, null, false, null, vectorResource2, composer2, 0, 14);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
