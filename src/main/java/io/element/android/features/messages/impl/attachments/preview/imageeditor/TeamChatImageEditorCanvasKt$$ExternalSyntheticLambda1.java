/*
 * Carries the arguments of one image-editor canvas call and repeats that call on demand. The
 * constructor stores the editor state, a long value, three callbacks, the text layouts and a
 * modifier. Each invoke passes them, with the given composer, to
 * LoweredForwards.editedImageCanvas. The captured values stay fixed after construction, so every
 * invocation draws with the same inputs and only the composer differs.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda1 implements Function2 {
    public final /* synthetic */ AttachmentImageEditorState f$0;
    public final /* synthetic */ long f$1;
    public final /* synthetic */ Function1 f$2;
    public final /* synthetic */ EditorTextLayouts f$3;
    public final /* synthetic */ Function1 f$4;
    public final /* synthetic */ Modifier f$5;
    public final /* synthetic */ Function1 f$6;

    public /* synthetic */ TeamChatImageEditorCanvasKt$$ExternalSyntheticLambda1(AttachmentImageEditorState attachmentImageEditorState, long j, Function1 function1, EditorTextLayouts editorTextLayouts, Function1 function12, Modifier modifier, Function1 function13, int i) {
        this.f$0 = attachmentImageEditorState;
        this.f$1 = j;
        this.f$2 = function1;
        this.f$3 = editorTextLayouts;
        this.f$4 = function12;
        this.f$5 = modifier;
        this.f$6 = function13;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The flags come from a fixed constant run through updateChangedFlags, not from the second
        // argument, so every call forwards the same value.
        int updateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1572865);
        io.element.android.libraries.designsystem.utils.LoweredForwards.editedImageCanvas(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, (GapComposer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
