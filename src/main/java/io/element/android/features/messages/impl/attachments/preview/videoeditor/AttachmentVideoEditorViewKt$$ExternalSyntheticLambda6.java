package io.element.android.features.messages.impl.attachments.preview.videoeditor;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmt;

import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorViewKt$AttachmentImageEditorView$1$1;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.CharsKt;

/**
 * Close button with two variants chosen by the first constructor argument. Case 0 builds the close
 * action with 3 and every other value with 1. Otherwise the variants are identical.
 */
public final /* synthetic */ class AttachmentVideoEditorViewKt$$ExternalSyntheticLambda6 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ MutableState f$0;
    public final /* synthetic */ Function1 f$1;
    public final /* synthetic */ MutableState f$2;

    /**
     * The parameter order differs from the field order: the second MutableState goes into f$2 and
     * the function into f$1.
     */
    public /* synthetic */ AttachmentVideoEditorViewKt$$ExternalSyntheticLambda6(int i, MutableState mutableState, MutableState mutableState2, Function1 function1) {
        this.$r8$classId = i;
        this.f$0 = mutableState;
        this.f$1 = function1;
        this.f$2 = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                GapComposer composer = (GapComposer) obj;
                int intValue = ((Number) obj2).intValue();
                // Skips composing the button when its inputs are unchanged and skipping is
                // allowed.
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    ImageVector vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer);
                    MutableState mutableState = this.f$0;
                    Function1 function1 = this.f$1;
                    // A non-short-circuit | runs both changed() calls, so the composer visits each
                    // slot in the same order every time.
                    boolean changed = composer.changed(mutableState) | composer.changed(function1);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer$Companion.Empty) {
                        // The handler is rebuilt only when f$0 or f$1 changes. f$2 is not part of
                        // the key, so a new second state on its own keeps the cached handler.
                        rememberedValue = new AttachmentImageEditorViewKt$AttachmentImageEditorView$1$1(3, this.f$0, this.f$2, this.f$1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    zzmt.BackButton(0, 26, composer, null, vectorResource, null, (Function0) rememberedValue, false);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                GapComposer composer2 = (GapComposer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if (composer2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2)) {
                    ImageVector vectorResource2 = CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer2);
                    MutableState mutableState2 = this.f$0;
                    Function1 function12 = this.f$1;
                    boolean changed2 = composer2.changed(mutableState2) | composer2.changed(function12);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer$Companion.Empty) {
                        rememberedValue2 = new AttachmentImageEditorViewKt$AttachmentImageEditorView$1$1(1, this.f$0, this.f$2, this.f$1);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    zzmt.BackButton(0, 26, composer2, null, vectorResource2, null, (Function0) rememberedValue2, false);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
